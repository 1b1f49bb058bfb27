/*
 * Defines the callbacks RtcClient makes into WhaleCloud, from signalling and ICE state through to
 * the remote video track, data channel messages and stats.
 */
package com.briteto.jyengine.rtc;

import org.webrtc.IceCandidate;
import org.webrtc.PeerConnection;
import org.webrtc.SessionDescription;
import org.webrtc.VideoTrack;

import java.util.Map;

/**
 * RtcClient 的事件，在 WebRTC 的线程上回调
 */
public interface RtcEvents {
    /** 本地 offer 已设置，可以发给MS */
    void onLocalDescription(SessionDescription sdp);

    /**
     * WhaleCloud only logs these; nothing is sent to the MS per candidate.
     */
    void onIceCandidate(IceCandidate candidate);

    void onIceCandidatesRemoved(IceCandidate[] candidates);

    /**
     * WhaleCloud acts on CONNECTED and FAILED only.
     */
    void onIceConnectionChange(PeerConnection.IceConnectionState newState);

    /** 远端视频轨道 */
    void onAddStream(VideoTrack videoTrack);

    /** 主数据通道的消息 */
    void onDataChannelMsg(byte[] data);

    /** 文件数据通道的消息 */
    void onFileDataChannelMsg(byte[] data);

    /** getStats 整理出的 QoS */
    void onRtcQos(Map<String, String> qos);
}
