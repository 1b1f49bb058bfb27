/*
 * Plain stand-in for WebRTC's org.webrtc (its Android build needs native libraries that cannot
 * load here): only the members this app calls.
 * A receiver of a remote track; nothing of it is read.
 */
package org.webrtc;

public class RtpReceiver {
}
