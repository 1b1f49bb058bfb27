/*
 * Wraps one WebRTC peer connection: the constructor builds the factory, peer connection and two
 * data channels, and the owner then drives signalling with createOffer, setRemoteDescription and
 * addRemoteIceCandidate while results come back through the RtcEvents listener. A single-thread
 * executor runs SDP completion and remote candidate handling, so the queue of early candidates is
 * only touched on that thread. Control bytes go out on local_dc and may be resent by a timer; file
 * bytes go over file_dc, which is handed to UsbManager once it opens. getStats condenses a stats
 * report into a string map for onRtcQos, and close tears everything down once.
 */
package com.briteto.jyengine.rtc;

import android.app.Application;

import com.briteto.common.util.LogUtil;
import com.briteto.common.util.TimerUtil;
import com.briteto.jyengine.JyConfig;
import com.briteto.jyengine.bs.httpEntity.TurnEntity;
import com.briteto.jyengine.storage.UsbManager;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.webrtc.AudioTrack;
import org.webrtc.DataChannel;
import org.webrtc.DefaultVideoDecoderFactory;
import org.webrtc.DefaultVideoEncoderFactory;
import org.webrtc.EglBase;
import org.webrtc.IceCandidate;
import org.webrtc.Logging;
import org.webrtc.MediaConstraints;
import org.webrtc.MediaStream;
import org.webrtc.PeerConnection;
import org.webrtc.PeerConnectionFactory;
import org.webrtc.RTCStats;
import org.webrtc.RTCStatsCollectorCallback;
import org.webrtc.RTCStatsReport;
import org.webrtc.RtpReceiver;
import org.webrtc.SdpObserver;
import org.webrtc.SessionDescription;
import org.webrtc.SoftwareVideoDecoderFactory;
import org.webrtc.SoftwareVideoEncoderFactory;
import org.webrtc.VideoCodecInfo;
import org.webrtc.VideoDecoderFactory;
import org.webrtc.VideoEncoderFactory;
import org.webrtc.VideoTrack;

public class RtcClient {
    public static final String TAG = "RTCClient";
    public static final PeerConnection.IceServer FALLBACK_STUN_SERVER = PeerConnection.IceServer.builder("stun:stun1.l.google.com:19302").createIceServer();

    /**
     * Listener for SDP, ICE, stream, data channel and QoS events; every callback checks it for
     * null, so removeCallback silences them all without stopping the connection.
     */
    public RtcEvents m_events;
    public MediaConstraints audioConstraints;
    public MediaConstraints sdpMediaConstraints;
    public PeerConnectionFactory mFactory;
    /**
     * The first local SDP produced by createOffer; later create results are ignored, and
     * onSetSuccess sends this value to the listener.
     */
    public SessionDescription localSdp = null;
    /**
     * One observer serves createOffer, setLocalDescription and setRemoteDescription, so
     * onSetSuccess must tell which set finished by checking whether a remote description exists
     * yet.
     */
    public final LocalSdpObserver sdpObserver = new LocalSdpObserver();
    public PeerConnection mPeerConnection;

    public EglBase mEglBase;
    public VideoTrack mVideoTrack;
    public AudioTrack remoteAudioTrack;

    /**
     * Both channels are set to null by close, which the channel observers check before reading
     * state.
     */
    public DataChannel local_dc = null;
    public DataChannel file_dc = null;

    /**
     * Resends the timer's current array over local_dc on each tick while the channel is open. Once
     * count reaches 3 it calls stop and resets count to zero; count is then incremented and the
     * send still happens on that tick. Send errors are swallowed so one failure does not end the
     * timer task.
     */
    public TimerUtil repeatTimer = new TimerUtil() {
        @Override
        public void runnable() {
            LogUtil.d("repeatTimer");
            if(count>=3) { 
                RtcClient.this.repeatTimer.stop();
                count = 0;
            }
            count++;
            try {
                if (null != local_dc && local_dc.state().equals(DataChannel.State.OPEN)) {
                    LogUtil.i("repeatTimer OpSendData: " + Arrays.toString(array));
                    ByteBuffer buffer = ByteBuffer.wrap(array);
                    DataChannel.Buffer b = new DataChannel.Buffer(buffer, true);
                    local_dc.send(b);
                }
            } catch (Exception ee) {
            }
        }
    };
    public Application mApplication;
    /**
     * Set at the start of close so that a second call returns at once instead of disposing objects
     * twice.
     */
    public boolean isClosed = false;

    /**
     * Cached between getStats calls; the candidate ids are looked up again from the selected pair
     * on each report.
     */
    public String selectedCandidatePairId = null;
    public String localCandidateId = null;
    public String remoteCandidateId = null;
    /**
     * Single thread shared by onSetSuccess and addRemoteIceCandidate, so candidate queueing and
     * draining happen in submission order without locking.
     */
    public final ExecutorService executor;
    /**
     * Non-null until the remote description has been set; while non-null, incoming remote
     * candidates are held here, and drainCandidates then sets it to null so later candidates go
     * straight to the connection.
     */
    public LinkedList<IceCandidate> queuedRemoteCandidates;


    /**
     * The order is required: initPara loads the application and EGL base that initPeerConnection
     * uses, and initDataChannel needs the peer connection it creates. The channels exist before
     * any offer, so they appear in the first SDP.
     */
    public RtcClient(RtcEvents listener) {
        this.m_events = listener;
        executor = Executors.newSingleThreadExecutor();
        queuedRemoteCandidates = new LinkedList<>();
        initPara();
        initPeerConnection();
        initDataChannel();
        createMediaConstraintsInternal();
    }

    /**
     * Drops the listener; later events are logged but not forwarded.
     */
    public void removeCallback() {
        this.m_events = null;
    }

    /**
     * Copies the shared EGL base and application from JyConfig; both must be set there before this
     * client is constructed.
     */
    public void initPara() {
        mEglBase = JyConfig.getInstance().mEglBase;
        mApplication = JyConfig.getInstance().mApplication;
        LogUtil.d("mApplication: " + mApplication);
    }

    /**
     * Builds the codec factories, the PeerConnectionFactory and the peer connection. The ICE
     * server list comes from the configured TURN entries, and each entry's URL, user and password
     * become one server.
     */
    public void initPeerConnection() {
        // Global WebRTC initialisation with the application context; it must run before any
        // factory is built.
        PeerConnectionFactory.initialize(PeerConnectionFactory.InitializationOptions.builder(mApplication).createInitializationOptions());
        if(JyConfig.getInstance().RtcDebug)
            Logging.enableLogToDebugOutput(Logging.Severity.LS_INFO);//LS_SENSITIVE LS_INFO LS_WARNING LS_NONE
        else
            Logging.enableLogToDebugOutput(Logging.Severity.LS_NONE);//LS_SENSITIVE LS_INFO LS_WARNING LS_NONE

        VideoEncoderFactory videoEncoderFactory = null;
        VideoDecoderFactory videoDecoderFactory = null;
        // With hardware acceleration, codecs use the shared EGL context where possible; otherwise
        // pure software codec factories are used.
        if (JyConfig.getInstance().isDecoderHwAcc()) {
            // The two flags turn off the Intel VP8 encoder and turn on H.264 High profile; the
            // supported codec list is only logged.
            videoEncoderFactory = new DefaultVideoEncoderFactory(mEglBase.getEglBaseContext(), false, true);
            VideoCodecInfo[] supportedCodecs = videoEncoderFactory.getSupportedCodecs();
            for (int i = 0, size = supportedCodecs.length; i < size; i++) {
                LogUtil.d("name = " + supportedCodecs[i].name);
            }
            // In legacy render mode, and for two specific device model and manufacturer pairs
            // below, the decoder factory gets no EGL context, so decoding does not render into the
            // shared EGL texture. All other devices pass the shared context.
            if(JyConfig.getInstance().isRenderLegacy()) {
                videoDecoderFactory = new DefaultVideoDecoderFactory((EglBase.Context) null);
            }else {
                //OPPO R7s
                if("OPPO R7s".equalsIgnoreCase(JyConfig.getInstance().model)
                        && "OPPO".equalsIgnoreCase(JyConfig.getInstance().manufacturer)) {
                    videoDecoderFactory = new DefaultVideoDecoderFactory((EglBase.Context) null);
                }else if("m2 note".equalsIgnoreCase(JyConfig.getInstance().model)
                        && "Meizu".equalsIgnoreCase(JyConfig.getInstance().manufacturer)) {

                    videoDecoderFactory = new DefaultVideoDecoderFactory((EglBase.Context) null);
                }else {
                    videoDecoderFactory = new DefaultVideoDecoderFactory(mEglBase.getEglBaseContext());
                }
            }
        } else {
            // Software path: neither factory needs the EGL base.
            videoEncoderFactory = new SoftwareVideoEncoderFactory();
            videoDecoderFactory = new SoftwareVideoDecoderFactory();
        }
        //管理音视频编解码,生成视音频轨道对象，
        mFactory = PeerConnectionFactory.builder()
                .setVideoDecoderFactory(videoDecoderFactory)  // 添加视频解码工厂
                .setVideoEncoderFactory(videoEncoderFactory)// 添加视频编码工厂
                .createPeerConnectionFactory();// 创建 PeerConnectionFactory 的对象
        // If no TURN entries are configured this list stays empty.
        List<PeerConnection.IceServer> iceServers = new ArrayList<>();
        for (int i = 0, size = JyConfig.getInstance().turns.size(); i < size; i++) {
            TurnEntity turn = JyConfig.getInstance().turns.get(i);
            PeerConnection.IceServer.Builder builder = PeerConnection.IceServer.builder(turn.getTurn_url());
            builder.setUsername(turn.getTurn_user());
            builder.setPassword(turn.getTurn_password());
            iceServers.add(builder.createIceServer());
        }
        //ice协议转换服务器配置
        PeerConnection.RTCConfiguration rtcConfig = new PeerConnection.RTCConfiguration(iceServers);
        // Allows TCP candidates, bundles all media on one transport, requires RTCP multiplexing
        // and keeps gathering candidates as networks change.
        rtcConfig.tcpCandidatePolicy = PeerConnection.TcpCandidatePolicy.ENABLED;
        rtcConfig.bundlePolicy = PeerConnection.BundlePolicy.MAXBUNDLE;
        rtcConfig.rtcpMuxPolicy = PeerConnection.RtcpMuxPolicy.REQUIRE;
        rtcConfig.continualGatheringPolicy = PeerConnection.ContinualGatheringPolicy.GATHER_CONTINUALLY;
        PeerConnection.Observer pcObserver = new PeerConnectionObserver();
        // All connection callbacks go to PeerConnectionObserver, which forwards them to m_events.
        mPeerConnection = mFactory.createPeerConnection(rtcConfig, pcObserver);
    }

    /**
     * Creates the control channel and the file channel and attaches their observers; must run
     * after initPeerConnection and before the offer.
     */
    public void initDataChannel() {
        DataChannel.Init init = new DataChannel.Init();
        // Unordered with zero retransmits: a lost control message is not resent by the transport,
        // which is why sendDataChannel can arm the repeat timer. negotiated false with id -1 lets
        // the stack pick the id and announce the channel to the peer.
        init.ordered = false;
        init.negotiated = false;
        init.maxRetransmits = 0;
        init.maxRetransmitTimeMs = -1;
        init.id = -1;
        local_dc = mPeerConnection.createDataChannel("GeekPlayXop", init);

        DataChannel.Observer localObserver = new LocalChannelObserver();
        local_dc.registerObserver(localObserver);


        // Out-of-band channel: negotiated is true with fixed id 100, so the peer must create its
        // own channel with the same id. Retransmit limits of -1 leave them unset, so delivery is
        // reliable but unordered.
        DataChannel.Init fileInit = new DataChannel.Init();
        fileInit.id = 100;
        fileInit.maxRetransmits = -1;
        fileInit.maxRetransmitTimeMs = -1;
        fileInit.ordered = false;
        fileInit.negotiated = true;
        file_dc = mPeerConnection.createDataChannel("file", fileInit);

        DataChannel.Observer fileObserver = new FileChannelObserver();
        file_dc.registerObserver(fileObserver);
    }

    /**
     * Asks the offer to receive audio and video, so the offer includes receive sections even when
     * no local tracks are added.
     */
    public void createMediaConstraintsInternal() {
        // Create SDP constraints.
        sdpMediaConstraints = new MediaConstraints();
        sdpMediaConstraints.mandatory.add(
                new MediaConstraints.KeyValuePair("OfferToReceiveAudio", "true"));
        sdpMediaConstraints.mandatory.add(
                new MediaConstraints.KeyValuePair("OfferToReceiveVideo", "true"));
        sdpMediaConstraints.mandatory.add(
                new MediaConstraints.KeyValuePair("OfferToReceiveVideo", "true"));
    }

    /**
     * Sends a binary control message on local_dc and returns false only when the channel is
     * missing or not open. After a send, byte 2 is rewritten in the caller's own array and that
     * array is resent by repeatTimer. The array must hold at least three bytes, because index 2 is
     * read outside any try block.
     */
    public boolean sendDataChannel(byte[] array) {
        try {
            // Any pending repeat from an earlier message is stopped first, so only the latest
            // message is ever resent.
            if (null != repeatTimer)
                repeatTimer.stop();
        } catch (Exception ee) {
            ee.printStackTrace();
        }
        try {
            // If send throws, the empty catch lets the method go on to the repeat logic as if the
            // send had worked.
            if (null != local_dc && local_dc.state().equals(DataChannel.State.OPEN)) {
                LogUtil.i("OpSendData: " + Arrays.toString(array));
                ByteBuffer buffer = ByteBuffer.wrap(array);
                DataChannel.Buffer b = new DataChannel.Buffer(buffer, true);

                local_dc.send(b);
            } else {
                return false;
            }
        } catch (Exception ee) {
        }
        LogUtil.i("OpSendData array[2]: " + array[2]);
        // Maps byte 2 from 3, 2 or 1 to 8, 7 or 6 before the repeat; any other value returns true
        // with no repeat. Example: bytes {0, 0, 2} are sent as-is, then become {0, 0, 7}, and
        // those bytes are resent on each tick.
        if (array[2] == 3) {
            array[2] = 8;
        } else if (array[2] == 2) {
            array[2] = 7;
        } else if (array[2] == 1) {
            array[2] = 6;
        }else {
            return true;
        }
        try {
            if(null == repeatTimer) {
                return true;
            }
            // The timer keeps the rewritten array and start(16, 16) schedules the runnable above,
            // which sends it until count reaches 3.
            repeatTimer.setArray(array);
            repeatTimer.start(16, 16);

        } catch (Exception ee) {
            ee.printStackTrace();
        }
        return true;
    }

    /**
     * 关闭webrtc
     */
    public void close() {
        // close is idempotent. It disposes the data channels first, then the peer connection, and
        // then the factory that created them, so nothing outlives its factory. The EGL base is
        // released last, and the executor is shut down.
        if(isClosed) {
            LogUtil.d("already close!");
            return;
        }
        isClosed = true;
        if(local_dc != null) {
            local_dc.dispose();
            local_dc = null;
        }
        if(file_dc != null) {
            file_dc.dispose();
            file_dc = null;
        }
        if(mPeerConnection != null) {
            mPeerConnection.dispose();
            mPeerConnection = null;
        }

        LogUtil.d("Closing audio source.");
        LogUtil.d("Closing video source.");
        // In non-legacy render mode the shared remote renderer was attached as a sink on the
        // remote video track, so it is detached before the factory goes away.
        if (mVideoTrack != null && !JyConfig.getInstance().isRenderLegacy()) {
            mVideoTrack.removeSink(JyConfig.getInstance().mRemoteRenderer);
        }
        LogUtil.d("Closing peer connection mFactory.");
        if (mFactory != null) {
            mFactory.dispose();
            mFactory = null;
        }
        try {
            if (null != mEglBase) {
                mEglBase.release();
            }
        } catch (Exception ee) {
            LogUtil.w("mEglBase release crash catch");
        }
        // Stops WebRTC internal tracing; the executor is shut down last, and tasks already queued
        // still run but find mPeerConnection null.
        PeerConnectionFactory.stopInternalTracingCapture();
        PeerConnectionFactory.shutdownInternalTracer();
        executor.shutdown();
    }

    /**
     * Sends str as a text message using the platform default charset. The message is dropped
     * silently if the channel is not open, and the repeat timer is not involved.
     */
    public void sendDataChannel(String str) {
        if (local_dc == null) {
            return;
        }
        if (local_dc.state().equals(DataChannel.State.OPEN)) {
            LogUtil.d("sendToPeer_dc string: ");
            ByteBuffer buffer = ByteBuffer.wrap(str.getBytes());
            DataChannel.Buffer b = new DataChannel.Buffer(buffer, false);
            local_dc.send(b);
        }
    }

    /**
     * Starts negotiation; the result arrives in LocalSdpObserver.onCreateSuccess. Must be called
     * before close, which sets mPeerConnection to null.
     */
    public void createOffer() { //创建offer
        mPeerConnection.createOffer(sdpObserver, sdpMediaConstraints);
    }

    /**
     * Returns null after close.
     */
    public PeerConnection getPeerConnection() {
        return mPeerConnection;
    }

    /**
     * The answer from the peer goes in here; on success onSetSuccess drains the queued remote
     * candidates. It does nothing after close.
     */
    public void setRemoteDescription(SessionDescription sd) {
        if (mPeerConnection != null) {
            mPeerConnection.setRemoteDescription(sdpObserver, sd);
        }
    }

    /**
     * Drives the offer path: create success leads to setLocalDescription, and the first set
     * success sends the offer to the listener. The later set success, after setRemoteDescription,
     * releases the queued candidates.
     */
    public class LocalSdpObserver implements SdpObserver {

        @Override
        public void onCreateSuccess(SessionDescription origSdp) {
            // Only the first created SDP is applied, so a repeated createOffer leaves the existing
            // local description in place.
            if (localSdp != null) {
                LogUtil.w("Multiple SDP create.");
                return;
            }
            localSdp = origSdp;

            mPeerConnection.setLocalDescription(sdpObserver, origSdp);
        }

        @Override
        public void onSetSuccess() {
            // Handled on the executor so that draining cannot interleave with
            // addRemoteIceCandidate queueing.
            executor.execute(() -> {
                LogUtil.d("[SdpObserver]onSetSuccess: ");
                // No remote description yet means this success was for setLocalDescription.
                if (mPeerConnection.getRemoteDescription() == null) {
                    // We've just set our local SDP so time to send it.
                    LogUtil.d("Local SDP set succesfully");
                    if (m_events != null) {
                        m_events.onLocalDescription(localSdp);
                    }
                } else {
                    // We've just set remote description, so drain queued remote candidates.
                    LogUtil.d("Remote SDP set succesfully");
                    drainCandidates();
                }
            });
        }

        @Override
        public void onCreateFailure(String s) {
            LogUtil.w("[SdpObserver]onCreateFailure: ");
        }

        @Override
        public void onSetFailure(String s) {
            LogUtil.w("[SdpObserver]onSetFailure: " + s);
        }

    }

    /**
     * Reorders the first audio or video m-line so every payload type whose rtpmap names codec
     * comes first, and returns the SDP unchanged if there is no such line, no matching codec or a
     * malformed m-line. codec is placed in the regex as-is. Example: "m=video 9 UDP/TLS/RTP/SAVPF
     * 96 97 98" with "a=rtpmap:98 H264/90000" and codec "H264" becomes "m=video 9
     * UDP/TLS/RTP/SAVPF 98 96 97".
     */
    public static String preferCodec(String sdp, String codec, boolean isAudio) {
        final String[] lines = sdp.split("\r\n");
        final int mLineIndex = findMediaDescriptionLine(isAudio, lines);
        if (mLineIndex == -1) {
            LogUtil.w("No mediaDescription line, so can't prefer " + codec);
            return sdp;
        } // A list with all the payload types with name |codec|, stored as strings.
        final List<String> codecPayloadTypes = new ArrayList<>();
        // a=rtpmap:<payload type> <encoding name>/<clock rate>[/<encoding parameters>]
        final String pattern = "^a=rtpmap:(\\d+) " + codec + "(/\\d+)+[\r]?$";
        // The name must be followed by one or more "/number" parts, so "H264/90000" matches codec
        // "H264" but "H264X/90000" does not.
        final Pattern p = Pattern.compile(pattern);
        for (final String line : lines) {
            final Matcher m = p.matcher(line);
            if (m.matches()) {
                codecPayloadTypes.add(m.group(1));
            }
        }
        if (codecPayloadTypes.isEmpty()) {
            LogUtil.w("No payload types with name " + codec);
            return sdp;
        }

        final String newMLine = movePayloadTypesToFront(codecPayloadTypes, lines[mLineIndex]);
        if (newMLine == null) {
            return sdp;
        }
        LogUtil.w("Change media description from: " + lines[mLineIndex] + " to " + newMLine);
        lines[mLineIndex] = newMLine;
        // Lines are rejoined with CRLF and a trailing CRLF, because the split dropped the final
        // line ending.
        return joinString(Arrays.asList(lines), "\r\n", true /* delimiterAtEnd */);

    }

    /**
     * Returns the index of the first line starting with "m=audio " or "m=video ", or -1 if none
     * does; the trailing space keeps other media kinds from matching.
     */
    public static int findMediaDescriptionLine(boolean isAudio, String[] sdpLines) {
        final String mediaDescription = isAudio ? "m=audio " : "m=video ";
        for (int i = 0; i < sdpLines.length; ++i) {
            if (sdpLines[i].startsWith(mediaDescription)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Splits the m-line on single spaces: the first three parts are media, port and protocol, and
     * the rest are payload types. Preferred types go first in the given order and the rest keep
     * their order. A line with three or fewer parts returns null.
     */
    public static String movePayloadTypesToFront(List<String> preferredPayloadTypes, final String mLine) {
        // The format of the media description line should be: m=<media> <port> <proto> <fmt> ...
        final List<String> origLineParts = Arrays.asList(mLine.split(" "));
        if (origLineParts.size() <= 3) {
            LogUtil.e("Wrong SDP media description format: " + mLine);
            return null;
        }
        final List<String> header = origLineParts.subList(0, 3);
        final List<String> unpreferredPayloadTypes = new ArrayList<>(origLineParts.subList(3, origLineParts.size()));
        // Removes the preferred types from the rest, so none appears twice in the new line.
        unpreferredPayloadTypes.removeAll(preferredPayloadTypes);
        // Reconstruct the line with |newPayloadTypes| moved to the beginning of the payload
        // types.
        final List<String> newLineParts = new ArrayList<>();
        newLineParts.addAll(header);
        newLineParts.addAll(preferredPayloadTypes);
        newLineParts.addAll(unpreferredPayloadTypes);
        return joinString(newLineParts, " ", false /* delimiterAtEnd */);
    }

    /**
     * Joins items with delimiter and adds one more delimiter at the end when delimiterAtEnd is
     * set. Example: ["a","b"] with "," and true gives "a,b,". An empty input gives "" even when
     * delimiterAtEnd is set.
     */
    public static String joinString(Iterable<? extends CharSequence> s, String delimiter, boolean delimiterAtEnd) {
        Iterator<? extends CharSequence> iter = s.iterator();
        if (!iter.hasNext()) {
            return "";
        }
        StringBuilder buffer = new StringBuilder(iter.next());
        while (iter.hasNext()) {
            buffer.append(delimiter).append(iter.next());
        }
        if (delimiterAtEnd) {
            buffer.append(delimiter);
        }
        return buffer.toString();
    }

    /**
     * Requests an asynchronous stats report and, in the callback, makes three passes. The first
     * finds the selected candidate pair id, the second reads that pair's candidate ids and
     * round-trip time, and the third reads candidate addresses and inbound decoder figures. The
     * map goes to onRtcQos only when framesReceived was found. Does nothing once the connection is
     * closed.
     */
    public void getStats() {
        if (mPeerConnection == null) {
            return;
        }
        mPeerConnection.getStats(new RTCStatsCollectorCallback() {
            @Override
            public void onStatsDelivered(RTCStatsReport report) {
                Map<String, RTCStats> resultMap = report.getStatsMap();
                Map<String, String> qosMap = new HashMap<>();
                Iterator<Map.Entry<String, RTCStats>> iter = resultMap.entrySet().iterator();
                while (iter.hasNext()) {
                    Map.Entry<String, RTCStats> entry = iter.next();
                    // Matching on the entry's string form, which includes its members, finds the
                    // stats object that carries a selectedCandidatePairId member.
                    String key = entry.toString();
                    if (!key.contains("selectedCandidatePairId")) {
                        continue;
                    }
                    Map<String, Object> members = entry.getValue().getMembers();
                    Map<String, String> valueMap = new HashMap<String, String>();
                    Set<Map.Entry<String, Object>> memberEntrys = members.entrySet();
                    for (Map.Entry<String, Object> ite : memberEntrys) {
                        valueMap.put(ite.getKey(), "" + ite.getValue());
                    }
                    String newpairId = valueMap.get("selectedCandidatePairId");
                    // The loop stops only when the id changes; if it matches the cached value,
                    // scanning continues and the cached id is kept.
                    if (!stringEquals(selectedCandidatePairId, newpairId)) {
                        selectedCandidatePairId = newpairId;
                        break;
                    }
                }
                // Without a selected pair no candidate data can be found, so nothing is reported.
                if (selectedCandidatePairId == null) {
                    LogUtil.w("not found selectedCandidatePairId");
                    return;
                }
                iter = resultMap.entrySet().iterator();
                while (iter.hasNext()) {
                    Map.Entry<String, RTCStats> entry = iter.next();
                    if (!entry.getKey().contains(selectedCandidatePairId)) {
                        continue;
                    }
                    Map<String, Object> members = entry.getValue().getMembers();
                    Map<String, String> valueMap = new HashMap<String, String>();
                    Set<Map.Entry<String, Object>> memberEntrys = members.entrySet();
                    for (Map.Entry<String, Object> ite : memberEntrys) {
                        valueMap.put(ite.getKey(), "" + ite.getValue());
                    }
                    localCandidateId = valueMap.get("localCandidateId");
                    remoteCandidateId = valueMap.get("remoteCandidateId");
                    // The round-trip time is given in seconds and converted to whole milliseconds,
                    // e.g. "0.045" gives 45. If the value is missing or unparsable, Rtt is
                    // reported as 0.
                    String currentRoundTripTime = valueMap.get("currentRoundTripTime");
                    int rttMs = 0;
                    if (currentRoundTripTime != null) {
                        try {
                            rttMs = (int) (Float.parseFloat(currentRoundTripTime) * 1000);
                        } catch (NumberFormatException nfe) {
                        }
                    }
                    qosMap.put("Rtt", String.valueOf(rttMs));
                    break;
                }

                // Each entry can match the local candidate, the remote candidate and the decoder
                // check, so one entry may fill several groups of keys.
                iter = resultMap.entrySet().iterator();
                while (iter.hasNext()) {
                    Map.Entry<String, RTCStats> entry = iter.next();
                    String key = entry.toString();
                    if (entry.getKey().contains(localCandidateId)) {
                        Map<String, Object> members = entry.getValue().getMembers();
                        Map<String, String> valueMap = new HashMap<String, String>();
                        Set<Map.Entry<String, Object>> memberEntrys = members.entrySet();
                        for (Map.Entry<String, Object> ite : memberEntrys) {
                            valueMap.put(ite.getKey(), "" + ite.getValue());
                        }
                        qosMap.put("LocalAddress", valueMap.get("ip") + ":" + valueMap.get("port"));
                        qosMap.put("LocalCandidateType", valueMap.get("candidateType"));
                        qosMap.put("networkType", valueMap.get("networkType"));
                    }
                    if (entry.getKey().contains(remoteCandidateId)) {
                        Map<String, Object> members = entry.getValue().getMembers();
                        Map<String, String> valueMap = new HashMap<String, String>();
                        Set<Map.Entry<String, Object>> memberEntrys = members.entrySet();
                        for (Map.Entry<String, Object> ite : memberEntrys) {
                            valueMap.put(ite.getKey(), "" + ite.getValue());
                        }
                        qosMap.put("RemoteAddress", valueMap.get("ip") + ":" + valueMap.get("port"));
                        qosMap.put("RemoteCandidateType", valueMap.get("candidateType"));
                    }
                    //decoderImplementation
                    if (key.contains("decoderImplementation")) {
                        // Inbound video stats are recognised by a decoderImplementation member in
                        // the entry's string form; every member value has been turned into a
                        // string, and a missing member gives null in qosMap.
                        LogUtil.d("key==============" + key);
                        Map<String, Object> members = entry.getValue().getMembers();
                        Map<String, String> valueMap = new HashMap<String, String>();
                        Set<Map.Entry<String, Object>> memberEntrys = members.entrySet();
                        for (Map.Entry<String, Object> ite : memberEntrys) {
                            valueMap.put(ite.getKey(), "" + ite.getValue());
                        }
                        qosMap.put("codecImplementationName", valueMap.get("decoderImplementation"));
                        qosMap.put("DecodeMs", valueMap.get("totalDecodeTime"));
                        // These delays, fractionLost and CodecName are fixed values, not taken
                        // from the report.
                        qosMap.put("CurrentDelayMs", "0");
                        qosMap.put("TargetDelayMs", "0");
                        qosMap.put("JitterBufferMs", valueMap.get("jitterBufferDelay"));
                        qosMap.put("RenderDelayMs", "0");
                        qosMap.put("first_frame_received_to_decoded_ms", valueMap.get("first_frame_received_to_decoded_ms"));
                        qosMap.put("FrameWidthReceived", valueMap.get("frameWidth"));
                        qosMap.put("FrameHeightReceived", valueMap.get("frameHeight"));

                        qosMap.put("framesReceived", valueMap.get("framesReceived"));//接收的视频帧数量
                        qosMap.put("framesDropped", valueMap.get("framesDropped"));//丢失的视频帧数量
                        qosMap.put("framesDecoded", valueMap.get("framesDecoded"));//解码的视频帧数量
                        qosMap.put("totalFramesDuration", valueMap.get("totalInterFrameDelay"));//总帧数每一帧延时

                        qosMap.put("packetsLost", valueMap.get("packetsLost"));//丢失包数
                        qosMap.put("packetsReceived", valueMap.get("packetsReceived"));//接收包数
                        qosMap.put("fractionLost", "0");          //丢包率
                        qosMap.put("pliCount", valueMap.get("pliCount"));            //i帧请求次数
                        qosMap.put("nackCount", valueMap.get("nackCount"));          //重传请求次数
                        qosMap.put("bytesReceived", valueMap.get("bytesReceived"));  //接收字节数
                        qosMap.put("CodecName", "H26X");             //解码器名称
                    }
                }
                LogUtil.d("qosMap = " + qosMap);
                // Reports without inbound video stats are dropped, so the listener only sees maps
                // that include frame counts.
                if (null == qosMap.get("framesReceived")) {
                    return;
                }
                if (m_events != null) {
                    m_events.onRtcQos(qosMap);
                }
            }
        });
    }

    /**
     * Runs on the executor after the remote description is set and passes every queued candidate
     * to the connection in arrival order. It then sets the queue to null, which switches
     * addRemoteIceCandidate to direct adds.
     */
    private void drainCandidates() {
        LogUtil.d("drainCandidates: ");
        if (queuedRemoteCandidates != null) {
            for (IceCandidate candidate : queuedRemoteCandidates) {
                LogUtil.d("Add " + queuedRemoteCandidates.size() + " remote candidates");
                mPeerConnection.addIceCandidate(candidate);
            }
            queuedRemoteCandidates = null;
        }
    }

    /**
     * Null-safe comparison: identical references or two nulls give true, and one null or a length
     * mismatch gives false. Two Strings use equals; other CharSequences are compared character by
     * character.
     */
    private boolean stringEquals(final CharSequence a, final CharSequence b) {
        if (a == b) return true;
        int length;
        if (a != null && b != null && (length = a.length()) == b.length()) {
            if (a instanceof String && b instanceof String) {
                return a.equals(b);
            } else {
                for (int i = 0; i < length; i++) {
                    if (a.charAt(i) != b.charAt(i)) return false;
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Queued on the executor so the candidate is handled in order with SDP completion. Before the
     * remote description is set it is held in the queue; afterwards it is added at once. It is
     * ignored after close.
     */
    public void addRemoteIceCandidate(IceCandidate candidate) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                if (mPeerConnection != null) {
                    if (queuedRemoteCandidates != null) {
                        queuedRemoteCandidates.add(candidate);
                    }else {
                        mPeerConnection.addIceCandidate(candidate);
                    }
                }
            }
        });
    }

    /**
     * enable is passed straight to setEnabled, so true makes the remote audio track play and false
     * silences it. Does nothing until onAddStream has stored a track.
     */
    public void mute(boolean enable) {
        try {
            if (null != remoteAudioTrack) {
                remoteAudioTrack.setEnabled(enable);
            }
        } catch (Exception ee) {
            ee.printStackTrace();
        }
    }

    /**
     * Sets playback volume on the stored remote audio track, if there is one; errors are printed
     * and ignored.
     */
    public void setVolume(double volume) {
        try {
            if (null != remoteAudioTrack) {
                remoteAudioTrack.setVolume(volume);
            }
        } catch (Exception ee) {
            ee.printStackTrace();
        }
    }

    /**
     * Sends one binary chunk on file_dc and returns true whenever the channel is open and send
     * does not throw; send's own result is only logged. Returns false if the channel is missing,
     * not open or throws.
     */
    public boolean sendFileDataChannel(byte[] array) {
        try {
            if (null != file_dc && file_dc.state().equals(DataChannel.State.OPEN)) {
                ByteBuffer buffer = ByteBuffer.wrap(array);
                DataChannel.Buffer b = new DataChannel.Buffer(buffer, true);
                boolean ret = file_dc.send(b);
                LogUtil.d("file_dc ret:" + ret + " file_dc.bufferedAmount():" + file_dc.bufferedAmount());
                return true;
            }
        } catch (Exception ee) {
        }
        return false;
    }

    /**
     * Forwards every message on local_dc to onDataChannelMsg, text or binary alike.
     */
    public class LocalChannelObserver implements DataChannel.Observer {

        @Override
        public void onMessage(final DataChannel.Buffer buffer) {
            LogUtil.d("Incomming file on DataChannel");
            ByteBuffer data = buffer.data;
            // The array is sized by the buffer's capacity and filled from it, so the listener gets
            // the raw payload bytes; text is decoded only for the log.
            final byte[] bytes = new byte[data.capacity()];
            data.get(bytes);
            if (!buffer.binary) {
                String strMsg = new String(bytes);
                LogUtil.d("[localDC]Text file is : " + strMsg);
            } else {
                LogUtil.d("[localDC]Received binary file ! :)");
            }
            if (m_events != null) {
                m_events.onDataChannelMsg(bytes);
            }

        }

        /**
         * State changes on local_dc are only logged; sending code checks the OPEN state itself.
         */
        @Override
        public void onStateChange() {
            if(local_dc == null){
                return;
            }
            LogUtil.d("[localDC]onStateChange: " + local_dc.label() + ": " + local_dc.state());
            if (local_dc.state().equals(DataChannel.State.OPEN)) {
            } else if (local_dc.state().equals(DataChannel.State.CONNECTING)) {

            }
        }

        @Override
        public void onBufferedAmountChange(long previousAmount) {
            LogUtil.d("[localDC]onBufferedAmountChange:" + previousAmount);
        }
    }

    /**
     * Forwards incoming file_dc messages to onFileDataChannelMsg and connects file_dc to
     * UsbManager when the channel opens.
     */
    public class FileChannelObserver implements DataChannel.Observer {

        @Override
        public void onMessage(final DataChannel.Buffer buffer) {
            LogUtil.d("Incomming file on DataChannel");
            ByteBuffer data = buffer.data;
            final byte[] bytes = new byte[data.capacity()];
            data.get(bytes);
            if (!buffer.binary) {
                String strMsg = new String(bytes);
                LogUtil.d("[file_dc]Text file is : " + strMsg);
            } else {
                LogUtil.d("[file_dc]Received binary file ! :)");
            }
            if (m_events != null) {
                m_events.onFileDataChannelMsg(bytes);
            }

        }

        /**
         * Returns early once close has set file_dc to null.
         */
        @Override
        public void onStateChange() {
            if(file_dc == null){
                return;
            }
            LogUtil.d("[file_dc]onStateChange: " + file_dc.label() + ": " + file_dc.state());
            if (file_dc.state().equals(DataChannel.State.OPEN)) {
                LogUtil.d("[file_dc]onStateChange: open");
                // Each time the channel opens a new sender is registered, so UsbManager writes go
                // through sendFileDataChannel and report false whenever the channel is not open.
                UsbManager.get().setSender(new UsbManager.Sender() {
                    @Override
                    public boolean send(byte[] array) {
                        return sendFileDataChannel(array);
                    }
                });
            } else if (file_dc.state().equals(DataChannel.State.CONNECTING)) {

            }
        }

        @Override
        public void onBufferedAmountChange(long previousAmount) {
            LogUtil.d("[file_dc]onBufferedAmountChange:" + previousAmount);
        }
    }

    /**
     * Forwards ICE connection state, local candidates and candidate removals to the listener, and
     * captures remote media tracks. Other callbacks are only logged.
     */
    public class PeerConnectionObserver implements PeerConnection.Observer {

        @Override
        public void onSignalingChange(PeerConnection.SignalingState newState) {
            LogUtil.d("onSignalingChange: " + newState);
        }

        @Override
        public void onIceConnectionChange(PeerConnection.IceConnectionState newState) {
            LogUtil.d("onIceConnectionChange: " + newState);
            if (m_events != null) {
                m_events.onIceConnectionChange(newState);
            }
        }

        @Override
        public void onIceConnectionReceivingChange(boolean receiving) {
            LogUtil.d("onIceConnectionReceivingChange: " + receiving);
        }

        @Override
        public void onIceGatheringChange(PeerConnection.IceGatheringState newState) {
            LogUtil.d("onIceGatheringChange: " + newState);
        }

        /**
         * Each local candidate goes to the listener as it is gathered; with continual gathering
         * this can continue after connection.
         */
        @Override
        public void onIceCandidate(IceCandidate candidate) {
            LogUtil.d("onIceCandidate: " + candidate);
            if (m_events != null) {
                m_events.onIceCandidate(candidate);
            }
        }

        @Override
        public void onIceCandidatesRemoved(IceCandidate[] candidates) {
            if (m_events != null) {
                m_events.onIceCandidatesRemoved(candidates);
            }
        }

        @Override
        public void onAddStream(MediaStream stream) {
            // All remote audio tracks are enabled first, whether or not one is stored below.
            LogUtil.d("onAddStream: " + stream);
            for (final AudioTrack track : stream.audioTracks) {
                track.setEnabled(true);
            }
            final List<VideoTrack> videoTracks = stream.videoTracks;
            final List<AudioTrack> audioTracks = stream.audioTracks;
            // The video track is taken only when the stream has exactly one audio track and a video
            // track. The first video track is used.
            if(videoTracks != null && !videoTracks.isEmpty() && audioTracks.size() == 1){
                mVideoTrack = stream.videoTracks.get(0);
                mVideoTrack.setEnabled(true);
                if (m_events != null) {
                    m_events.onAddStream(mVideoTrack);
                }
            }

            // The remote audio track is kept for mute and setVolume only when the stream has
            // exactly one audio track.
            if (stream.audioTracks.size() == 1) {
                LogUtil.d("onAddStream: AudioTrack");
                remoteAudioTrack = stream.audioTracks.get(0);
                remoteAudioTrack.setEnabled(true);
            }
        }

        @Override
        public void onRemoveStream(MediaStream stream) {
            LogUtil.d("onRemoveStream: " + stream);
        }

        @Override
        public void onDataChannel(DataChannel dc) {
            LogUtil.d("onDataChannel: " + dc);
        }

        @Override
        public void onRenegotiationNeeded() {
            LogUtil.d("onRenegotiationNeeded");
        }

        @Override
        public void onAddTrack(RtpReceiver receiver, MediaStream[] mediaStreams) {
            LogUtil.d("onAddTrack");
        }
    }
}
