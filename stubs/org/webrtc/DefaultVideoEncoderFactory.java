/*
 * Plain stand-in for WebRTC's org.webrtc (its Android build needs native libraries that cannot
 * load here): only the members this app calls.
 * Hardware-first video encoders.
 */
package org.webrtc;

public class DefaultVideoEncoderFactory implements VideoEncoderFactory {
    /**
     * The flags are ignored here; WebRTC's uses them to choose hardware encoders.
     */
    public DefaultVideoEncoderFactory(EglBase.Context eglContext, boolean enableIntelVp8Encoder, boolean enableH264HighProfile) {
    }

    @Override
    public VideoCodecInfo[] getSupportedCodecs() {
        return new VideoCodecInfo[]{new VideoCodecInfo("VP8"), new VideoCodecInfo("VP9"), new VideoCodecInfo("H264")};
    }
}
