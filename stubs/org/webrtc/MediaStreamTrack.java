/*
 * Plain stand-in for WebRTC's org.webrtc (its Android build needs native libraries that cannot
 * load here): only the members this app calls.
 * Base of the remote tracks.
 */
package org.webrtc;

public class MediaStreamTrack {
    final String id;
    volatile boolean enabled = true;

    MediaStreamTrack(String id) {
        this.id = id;
    }

    /**
     * Always returns true here; WebRTC's returns the native result.
     */
    public boolean setEnabled(boolean enable) {
        enabled = enable;
        return true;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "[" + id + "]";
    }
}
