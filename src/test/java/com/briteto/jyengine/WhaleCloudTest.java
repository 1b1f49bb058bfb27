/*
 * Runs WhaleCloud end to end against the local server that StandInServer starts. One test covers a
 * full session: video frames, a file-channel send through UsbManager, the periodic QoS log and
 * teardown. One covers a clipboard packet from the remote peer reaching the listener. One covers
 * the error codes for a refused game, a rejected offer, a failed ICE connection and an unreachable
 * server. WhaleCloud, JyConfig and UsbManager are singletons, so each test starts its own server
 * and clears the UsbManager sender, and teardown stops the game and drops the renderer.
 */
package com.briteto.jyengine;

import static com.briteto.jyengine.Sessions.await;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.briteto.jyengine.rtc.RtcClient;
import com.briteto.jyengine.storage.MediaCliper;
import com.briteto.jyengine.storage.UsbManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.webrtc.DataChannel;
import org.webrtc.PeerConnection;
import org.webrtc.RemotePeer;
import org.webrtc.SessionDescription;
import org.webrtc.VideoFrame;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.URI;
import java.time.Duration;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicInteger;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class WhaleCloudTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private StandInServer server;

    @Before
    public void start() throws Exception {
        server = StandInServer.start();
        // Removes any sender another test put on the shared UsbManager, such as UsbManagerTest's
        // queue, so that send later has to go over the session's file channel.
        UsbManager.get().setSender(null);
    }

    @After
    public void stop() {
        WhaleCloud.getInstance().stopGame();
        // Drops this test's view so a later session does not feed frames into it.
        JyConfig.getInstance().mRemoteRenderer = null;
        server.stop();
    }

    @Test
    public void startingAGameConnectsShowsVideoAndStoppingEndsIt() {
        AtomicInteger frames = new AtomicInteger();
        // Counts each frame before passing it on, so the test can wait until at least one decoded
        // frame has arrived.
        JyConfig.getInstance().mRemoteRenderer = new JySurfaceView(app) {
            @Override
            public void onFrame(VideoFrame frame) {
                frames.incrementAndGet();
                super.onFrame(frame);
            }
        };
        Sessions session = Sessions.connect(app);
        // Exactly these two codes in this order (media server accepted, then RTC connected) and no
        // error code.
        assertEquals(Arrays.asList(JyCode.EVENT_MS_OK, JyCode.EVENT_RTC_CONNECTED), session.codes);
        assertEquals("turn:" + URI.create(JyConfig.bsUrl).getRawAuthority() + "?transport=tcp",
                JyConfig.getInstance().turns.get(0).getTurn_url());
        await(() -> frames.get() > 0);

        // 0, 12 is the remote-disk header. send returns true, and the peer gets the same bytes on
        // its "file" channel.
        assertTrue(UsbManager.get().send(new byte[]{0, 12, 1}));
        assertArrayEquals(new byte[]{0, 12, 1}, RemotePeer.current().received("file").get(0));

        ShadowLog.clear();
        // Moves the main looper's clock ahead 5 s so the periodic stats task runs, then waits for
        // its log line with framesReceived; the log is cleared first so only a fresh line matches.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        await(() -> ShadowLog.getLogs().stream().anyMatch(l -> l.msg.startsWith("QoS: ") && l.msg.contains("framesReceived")));

        // Keeps the client and its file channel before stopGame so both can be checked afterwards.
        RtcClient client = WhaleCloud.getInstance().mRtcClient;
        DataChannel file = client.file_dc;
        WhaleCloud.getInstance().stopGame();
        assertTrue(client.isClosed);
        assertEquals(DataChannel.State.CLOSED, file.state());
        // stopGame resets the media server URL and the game id to empty strings.
        assertEquals("", JyConfig.getInstance().msUrl);
        assertEquals("", JyConfig.getInstance().game_id);
    }

    @Test
    public void aRemoteClipboardTextOnTheMainChannelReachesTheListener() {
        Sessions session = Sessions.connect(app);
        // Builds a text clipboard packet with MediaCliper and has the peer send it on the main
        // channel; the é checks that non-ASCII text arrives intact.
        RemotePeer.current().send("GeekPlayXop", new MediaCliper("héllo").gen_packet().array());
        await(() -> !session.events.isEmpty());
        JyFeedBackEvent event = session.events.get(0);
        assertEquals(JyFeedBackEvent.EVENT_CLIPER, event.eventID);
        assertEquals(JyFeedBackEvent.Cliper.TypeEnum.TYPE_TEXT, event.cliper.type);
        assertEquals("héllo", event.cliper.text);
    }

    @Test
    public void failuresOfEachStepReachTheListener() throws Exception {
        WhaleCloud cloud = WhaleCloud.getInstance();
        cloud.init(app);
        Sessions refused = new Sessions();
        // The server refuses game 99999, and ERR_BS_FAIL is the only code reported.
        cloud.startGame("99999", refused);
        await(() -> !refused.codes.isEmpty());
        assertEquals(Arrays.asList(JyCode.ERR_BS_FAIL), refused.codes);

        // Points msUrl at the server's ms/offer path by rewriting bsUrl, so the offer below is
        // posted there.
        JyConfig.getInstance().msUrl = JyConfig.bsUrl.replace("bs/start", "ms/offer");
        // Both calls go straight into WhaleCloud's callbacks. Their codes reach the refused
        // session's listener, with ERR_RTC_CONNECT expected ahead of ERR_MS_SIGNIN_ERROR.
        cloud.onLocalDescription(new SessionDescription(SessionDescription.Type.OFFER, "not an offer"));
        cloud.onIceConnectionChange(PeerConnection.IceConnectionState.FAILED);
        await(() -> refused.codes.size() == 3);
        assertEquals(Arrays.asList(JyCode.ERR_BS_FAIL, JyCode.ERR_RTC_CONNECT, JyCode.ERR_MS_SIGNIN_ERROR), refused.codes);

        // Binds a free loopback port and closes it when the block ends, so bsUrl then names a port
        // with nothing listening. The start fails to connect, giving ERR_BS_CONNECT rather than
        // ERR_BS_FAIL.
        try (ServerSocket s = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            URI bs = URI.create(JyConfig.bsUrl);
            // Keeps the host and path of bsUrl and changes only the port.
            JyConfig.bsUrl = new URI("http", null, bs.getHost(), s.getLocalPort(), bs.getPath(), null, null).toString();
        }
        Sessions unreachable = new Sessions();
        cloud.startGame("10001", unreachable);
        await(() -> !unreachable.codes.isEmpty());
        assertEquals(Arrays.asList(JyCode.ERR_BS_CONNECT), unreachable.codes);
    }
}
