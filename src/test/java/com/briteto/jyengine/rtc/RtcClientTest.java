/*
 * Drives RtcClient against the in-process RemotePeer. The tests cover remote ICE candidates held
 * until a remote description exists, key codes repeated on the data channel, a key-up waiting for
 * a repeat tick already under way, an audio-only remote stream, and SDP codec reordering. offer
 * builds a client from JyConfig's application, EGL context and an empty TURN list and waits for
 * its local SDP. The tests then answer with that same SDP so the data channel opens.
 */
package com.briteto.jyengine.rtc;

import static com.briteto.jyengine.Sessions.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.briteto.jyengine.JyConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.webrtc.AudioTrack;
import org.webrtc.DataChannel;
import org.webrtc.EglBase;
import org.webrtc.IceCandidate;
import org.webrtc.MediaStream;
import org.webrtc.RemotePeer;
import org.webrtc.SessionDescription;

import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class RtcClientTest {
    /**
     * One audio section with payload 111, and a video section listing 96, 98 and 102, mapped to
     * VP8, VP9 and H264. Lines end in CRLF as SDP requires.
     */
    private static final String SDP = "v=0\r\nm=audio 9 RTP 111\r\na=rtpmap:111 opus/48000/2\r\n"
            + "m=video 9 UDP/TLS/RTP/SAVPF 96 98 102\r\na=rtpmap:96 VP8/90000\r\na=rtpmap:98 VP9/90000\r\n"
            + "a=rtpmap:102 H264/90000\r\n";

    private RtcClient client;

    private List<Byte> codesSent() {
        // Byte 2 of each frame the peer received on the main channel is the key code, as in {0, 1,
        // 1, 65}.
        return RemotePeer.current().received("GeekPlayXop").stream().map(b -> b[2]).collect(Collectors.toList());
    }

    /** A client whose offer is made; its remote description is not set yet. */
    private void offer() {
        JyConfig config = JyConfig.getInstance();
        // RtcClient reads these from the JyConfig singleton, so they must be set before it is
        // built; the TURN list is left empty.
        config.mApplication = RuntimeEnvironment.getApplication();
        config.mEglBase = EglBase.create();
        config.turns = new ArrayList<>();
        client = new RtcClient(null);
        client.createOffer();
        // createOffer finishes asynchronously, so this polls until localSdp is set.
        await(() -> client.localSdp != null);
    }

    @Test
    public void candidatesWaitForTheRemoteDescriptionAndKeyCodesAreRepeated() {
        offer();
        IceCandidate early = new IceCandidate("0", 0, "candidate:1 1 udp 1 ::1 50001 typ host");
        // The candidate arrives before any remote description, so it is held in
        // queuedRemoteCandidates rather than applied.
        client.addRemoteIceCandidate(early);
        await(() -> client.queuedRemoteCandidates.size() == 1);
        // Answering with the client's own offer is enough for the in-process peer. Setting it
        // applies the held candidate, sets the queue to null and lets the local channel open.
        client.setRemoteDescription(new SessionDescription(SessionDescription.Type.ANSWER, client.localSdp.description));
        await(() -> client.queuedRemoteCandidates == null && client.local_dc.state() == DataChannel.State.OPEN);

        byte[] down = {0, 1, 1, 65};
        // sendDataChannel changes the caller's array: key-down code 1 becomes the repeat code 6.
        client.sendDataChannel(down);
        assertEquals(6, down[2]);
        // Codes 1, 2 and 3 each go out once, followed by four repeats with the code raised by 5
        // (6, 7, 8), while code 5 goes out once with no repeats. Waiting for each count keeps one
        // key's repeats from mixing with the next.
        await(() -> codesSent().size() == 5);
        client.sendDataChannel(new byte[]{0, 1, 2, 65});
        await(() -> codesSent().size() == 10);
        client.sendDataChannel(new byte[]{0, 1, 3, 0});
        await(() -> codesSent().size() == 15);
        client.sendDataChannel(new byte[]{0, 1, 5, 0});
        await(() -> codesSent().size() == 16);
        assertEquals(List.of((byte) 1, (byte) 6, (byte) 6, (byte) 6, (byte) 6, (byte) 2, (byte) 7, (byte) 7, (byte) 7,
                (byte) 7, (byte) 3, (byte) 8, (byte) 8, (byte) 8, (byte) 8, (byte) 5), codesSent());

        MediaStream audioOnly = new MediaStream("audio only");
        audioOnly.audioTracks.add(new AudioTrack("audio"));
        // An added stream with only an audio track still sets remoteAudioTrack; no video track is
        // needed.
        client.new PeerConnectionObserver().onAddStream(audioOnly);
        assertSame(audioOnly.audioTracks.get(0), client.remoteAudioTrack);
        client.close();
    }

    /** The first repeat tick is held in its log line while the key-up is sent from another thread. */
    @Test
    public void aKeyUpWaitsForARepeatTickThatIsAlreadyRunning() throws Exception {
        offer();
        client.setRemoteDescription(new SessionDescription(SessionDescription.Type.ANSWER, client.localSdp.description));
        await(() -> client.local_dc.state() == DataChannel.State.OPEN);
        CountDownLatch held = new CountDownLatch(1);
        CountDownLatch release = new CountDownLatch(1);
        AtomicBoolean first = new AtomicBoolean(true);
        // The first log line ending in repeatTimer blocks its logging thread until release,
        // parking the repeat tick in the middle of its run.
        ShadowLog.stream = new PrintStream(System.out, true) {
            @Override
            public void println(String line) {
                if (line.endsWith("repeatTimer") && first.getAndSet(false)) {
                    held.countDown();
                    try {
                        release.await();
                    } catch (InterruptedException e) {
                        throw new RuntimeException(e);
                    }
                }
                super.println(line);
            }
        };
        try {
            client.sendDataChannel(new byte[]{0, 1, 1, 65});
            // Waits until the tick is parked before sending the key-up.
            assertTrue(held.await(10, TimeUnit.SECONDS));
            Thread up = new Thread(() -> client.sendDataChannel(new byte[]{0, 1, 2, 65}));
            up.start();
            // Spins until the key-up thread blocks on a monitor (or ends), which shows it is
            // waiting on the parked tick.
            while (up.isAlive() && up.getState() != Thread.State.BLOCKED) {
                Thread.sleep(1);
            }
            release.countDown();
            up.join();
        } finally {
            // In finally, so a failed assertion cannot leave later tests with the blocking log
            // stream.
            ShadowLog.stream = null;
        }
        await(() -> codesSent().size() >= 3);
        // The tick's repeat 6 goes out before the key-up 2; a key-up that did not wait could land
        // between them.
        assertEquals(List.of((byte) 1, (byte) 6, (byte) 2), codesSent().subList(0, 3));
        client.close();
    }

    @Test
    public void preferCodecMovesTheCodecsPayloadTypesFirstOrLeavesTheSdp() {
        // H264's payload 102 moves ahead of 96 and 98, and the rest of the SDP is unchanged.
        String h264 = RtcClient.preferCodec(SDP, "H264", false);
        assertEquals(SDP.replace("SAVPF 96 98 102", "SAVPF 102 96 98"), h264);
        // H265 is not in the SDP, so the SDP comes back unchanged.
        assertEquals(SDP, RtcClient.preferCodec(SDP, "H265", false));
        String noAudio = SDP.replace("m=audio", "m=text");
        // With m=audio renamed, preferring opus with the flag set finds no section and returns the
        // SDP unchanged.
        assertEquals(noAudio, RtcClient.preferCodec(noAudio, "opus", true));
        // An m-line with only three fields and no payload list gives null.
        assertNull(RtcClient.movePayloadTypesToFront(List.of("96"), "m=video 9 RTP"));
    }
}
