/*
 * Plain stand-in for WebRTC's org.webrtc (its Android build needs native libraries that cannot
 * load here): only the members this app calls.
 * Hardware-first video decoders; a null EGL context decodes to memory.
 */
package org.webrtc;

public class DefaultVideoDecoderFactory implements VideoDecoderFactory {
    public DefaultVideoDecoderFactory(EglBase.Context eglContext) {
    }
}
