/*
 * Plain stand-in for WebRTC's org.webrtc (its Android build needs native libraries that cannot
 * load here): only the members this app calls.
 * A remote audio track: its volume is kept, nothing is played.
 */
package org.webrtc;

public class AudioTrack extends MediaStreamTrack {
    double volume = 1;

    public AudioTrack(String id) {
        super(id);
    }

    public void setVolume(double volume) {
        this.volume = volume;
    }
}
