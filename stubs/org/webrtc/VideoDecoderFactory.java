/*
 * Plain stand-in for WebRTC's org.webrtc (its Android build needs native libraries that cannot
 * load here): only the members this app calls.
 * Video decoders of a connection factory.
 */
package org.webrtc;

public interface VideoDecoderFactory {
}
