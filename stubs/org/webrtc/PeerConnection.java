/*
 * Plain stand-in for WebRTC's org.webrtc (its Android build needs native libraries that cannot
 * load here): only the members this app calls.
 * A connection to a remote side that plays along: the offer and the descriptions call back their
 * observers on one signaling thread; once the remote description is set the connection reports
 * CONNECTED, its data channels open and a stream of one audio and one video track arrives, whose
 * frames (no pixels) come ten a second until dispose(). Remote candidates are only kept.
 */
package org.webrtc;

import java.net.InetAddress;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class PeerConnection {
    public enum SignalingState { STABLE, HAVE_LOCAL_OFFER, CLOSED }

    public enum IceConnectionState { NEW, CHECKING, CONNECTED, FAILED, CLOSED }

    public enum IceGatheringState { NEW, GATHERING, COMPLETE }

    public enum TcpCandidatePolicy { ENABLED }

    public enum BundlePolicy { MAXBUNDLE }

    public enum RtcpMuxPolicy { REQUIRE }

    public enum ContinualGatheringPolicy { GATHER_CONTINUALLY }

    public static class IceServer {
        public final String uri;
        public final String username;
        public final String password;

        IceServer(String uri, String username, String password) {
            this.uri = uri;
            this.username = username;
            this.password = password;
        }

        public static Builder builder(String uri) {
            return new Builder(uri);
        }

        public static class Builder {
            private final String uri;
            private String username = "";
            private String password = "";

            Builder(String uri) {
                this.uri = uri;
            }

            public Builder setUsername(String username) {
                this.username = username;
                return this;
            }

            public Builder setPassword(String password) {
                this.password = password;
                return this;
            }

            public IceServer createIceServer() {
                return new IceServer(uri, username, password);
            }
        }
    }

    public static class RTCConfiguration {
        public List<IceServer> iceServers;
        public TcpCandidatePolicy tcpCandidatePolicy;
        public BundlePolicy bundlePolicy;
        public RtcpMuxPolicy rtcpMuxPolicy;
        public ContinualGatheringPolicy continualGatheringPolicy;

        public RTCConfiguration(List<IceServer> iceServers) {
            this.iceServers = iceServers;
        }
    }

    public interface Observer {
        void onSignalingChange(SignalingState newState);

        void onIceConnectionChange(IceConnectionState newState);

        void onIceConnectionReceivingChange(boolean receiving);

        void onIceGatheringChange(IceGatheringState newState);

        void onIceCandidate(IceCandidate candidate);

        void onIceCandidatesRemoved(IceCandidate[] candidates);

        void onAddStream(MediaStream stream);

        void onRemoveStream(MediaStream stream);

        void onDataChannel(DataChannel dataChannel);

        void onRenegotiationNeeded();

        void onAddTrack(RtpReceiver receiver, MediaStream[] mediaStreams);
    }

    static final ScheduledExecutorService SIGNALING = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "signaling");
        t.setDaemon(true);
        return t;
    });

    final List<DataChannel> channels = new CopyOnWriteArrayList<>();
    final RemotePeer remote = new RemotePeer(this);
    private final List<IceCandidate> remoteCandidates = new CopyOnWriteArrayList<>();
    private final Observer observer;
    private volatile SessionDescription remoteDescription;
    private volatile boolean disposed;
    private volatile long frames;
    private ScheduledFuture<?> video;

    /**
     * The configuration is ignored in this stub, so ICE servers and policies have no effect;
     * WebRTC applies them to the connection.
     */
    PeerConnection(RTCConfiguration config, Observer observer) {
        this.observer = observer;
    }

    public DataChannel createDataChannel(String label, DataChannel.Init init) {
        DataChannel dc = new DataChannel(this, label);
        channels.add(dc);
        return dc;
    }

    /**
     * The constraints are ignored and the offer is always the fixed text of offer(); WebRTC builds
     * it from the connection's tracks and data channels.
     */
    public void createOffer(SdpObserver sdpObserver, MediaConstraints constraints) {
        SIGNALING.execute(() -> sdpObserver.onCreateSuccess(new SessionDescription(SessionDescription.Type.OFFER, offer())));
    }

    /**
     * The description is neither checked nor applied, and onSetSuccess always follows; WebRTC
     * validates it and can report onSetFailure.
     */
    public void setLocalDescription(SdpObserver sdpObserver, SessionDescription sdp) {
        SIGNALING.execute(() -> {
            observer.onSignalingChange(SignalingState.HAVE_LOCAL_OFFER);
            sdpObserver.onSetSuccess();
        });
    }

    public SessionDescription getRemoteDescription() {
        return remoteDescription;
    }

    /**
     * The answer is stored without parsing, and ICE reports CONNECTED at once with no candidate
     * checks; WebRTC applies the answer and connects only through ICE checks, which can fail.
     */
    public void setRemoteDescription(SdpObserver sdpObserver, SessionDescription sdp) {
        SIGNALING.execute(() -> {
            if (disposed) return;
            remoteDescription = sdp;
            observer.onSignalingChange(SignalingState.STABLE);
            sdpObserver.onSetSuccess();
            observer.onIceConnectionChange(IceConnectionState.CHECKING);
            observer.onIceConnectionChange(IceConnectionState.CONNECTED);
            for (DataChannel dc : channels) dc.setState(DataChannel.State.OPEN);
            MediaStream stream = new MediaStream("remote");
            stream.audioTracks.add(new AudioTrack("audio"));
            VideoTrack track = new VideoTrack("video");
            stream.videoTracks.add(track);
            observer.onAddStream(stream);
            video = SIGNALING.scheduleAtFixedRate(() -> {
                frames++;
                track.deliver(new VideoFrame(1280, 720, System.nanoTime()));
            }, 0, 100, TimeUnit.MILLISECONDS);
        });
    }

    /**
     * Candidates are only kept, never used; WebRTC applies them to ICE and can return false.
     */
    public boolean addIceCandidate(IceCandidate candidate) {
        return remoteCandidates.add(candidate);
    }

    /**
     * The report comes from stats(), fixed values plus the frame count, not measured figures as in
     * WebRTC.
     */
    public void getStats(RTCStatsCollectorCallback callback) {
        SIGNALING.execute(() -> callback.onStatsDelivered(stats()));
    }

    public void dispose() {
        disposed = true;
        if (video != null) video.cancel(false);
        for (DataChannel dc : channels) dc.setState(DataChannel.State.CLOSED);
    }

    private static String offer() {
        String session = String.valueOf(System.nanoTime() & Long.MAX_VALUE);
        String[] lines = {"v=0", "o=- " + session + " 2 IN IP4 0.0.0.0", "s=-", "t=0 0", "a=group:BUNDLE 0 1 2",
                "m=audio 9 UDP/TLS/RTP/SAVPF 111", "c=IN IP4 0.0.0.0", "a=mid:0", "a=setup:actpass", "a=recvonly",
                "a=rtpmap:111 opus/48000/2",
                "m=video 9 UDP/TLS/RTP/SAVPF 96 98 102", "c=IN IP4 0.0.0.0", "a=mid:1", "a=setup:actpass", "a=recvonly",
                "a=rtpmap:96 VP8/90000", "a=rtpmap:98 VP9/90000", "a=rtpmap:102 H264/90000",
                "m=application 9 UDP/DTLS/SCTP webrtc-datachannel", "c=IN IP4 0.0.0.0", "a=mid:2", "a=setup:actpass",
                "a=sctp-port:5000"};
        return String.join("\r\n", lines) + "\r\n";
    }

    /** The entries and members a client reads for its QoS: the selected pair, its candidates, the video. */
    private RTCStatsReport stats() {
        String ip = InetAddress.getLoopbackAddress().getHostAddress();
        Map<String, RTCStats> map = new LinkedHashMap<>();
        put(map, "transport", "RTCTransport_0_1", "selectedCandidatePairId", "RTCIceCandidatePair_L_R");
        put(map, "candidate-pair", "RTCIceCandidatePair_L_R", "localCandidateId", "RTCIceCandidate_L",
                "remoteCandidateId", "RTCIceCandidate_R", "currentRoundTripTime", 0.002);
        put(map, "local-candidate", "RTCIceCandidate_L", "ip", ip, "port", 50000, "candidateType", "host",
                "networkType", "ethernet");
        put(map, "remote-candidate", "RTCIceCandidate_R", "ip", ip, "port", 50001, "candidateType", "host");
        long n = frames;
        put(map, "inbound-rtp", "RTCInboundRTPVideoStream_1", "decoderImplementation", "stand-in",
                "totalDecodeTime", 0.0, "jitterBufferDelay", 0.0, "frameWidth", 1280, "frameHeight", 720,
                "framesReceived", n, "framesDropped", 0, "framesDecoded", n, "totalInterFrameDelay", n * 0.1,
                "packetsLost", 0, "packetsReceived", n, "pliCount", 0, "nackCount", 0, "bytesReceived", 0);
        return new RTCStatsReport(map);
    }

    private static void put(Map<String, RTCStats> map, String type, String id, Object... members) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < members.length; i += 2) m.put((String) members[i], members[i + 1]);
        map.put(id, new RTCStats(type, id, m));
    }
}
