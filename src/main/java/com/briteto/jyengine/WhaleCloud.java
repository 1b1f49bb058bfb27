/*
 * Runs one cloud-game session as a singleton. startGame posts the device details to the BS URL
 * and, on the main thread, copies a successful answer into JyConfig. It then creates an RtcClient
 * whose offer goes to the MS by HTTP, and the MS answer SDP is applied back to the client. After
 * ICE connects, a QoS poll repeats on the main Handler, and keyboard or joystick frames go out on
 * the data channel. File-copy messages arriving on either data channel go to UsbManager. Every
 * result reaches the GameListener through report(), which drops it once stopGame or a newer
 * startGame has replaced mListener.
 */
package com.briteto.jyengine;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.ZennoRio.GTA.HttpUtils.HttpResultListener;
import com.ZennoRio.GTA.HttpUtils.HttpTool;
import com.ZennoRio.GTA.Utils.Configs;
import com.briteto.common.util.LogUtil;
import com.briteto.jyengine.bs.httpEntity.PlayGameEntity;
import com.briteto.jyengine.rtc.RtcClient;
import com.briteto.jyengine.rtc.RtcEvents;
import com.briteto.jyengine.storage.UsbManager;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.webrtc.EglBase;
import org.webrtc.IceCandidate;
import org.webrtc.PeerConnection;
import org.webrtc.SessionDescription;
import org.webrtc.VideoTrack;

import java.util.ArrayList;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * 引擎入口：BS启动游戏，MS交换offer/answer，之后视频进来、输入从数据通道出去
 */
public class WhaleCloud implements RtcEvents {
    /**
     * Volatile so the double-checked locking in getInstance never hands out a partly built
     * instance.
     */
    private static volatile WhaleCloud sInstance;

    /**
     * The first null check skips the lock once the instance exists; the second, inside the lock,
     * stops two racing threads from each creating one.
     */
    public static WhaleCloud getInstance() {
        if (sInstance == null) {
            synchronized (WhaleCloud.class) {
                if (sInstance == null) {
                    sInstance = new WhaleCloud();
                }
            }
        }
        return sInstance;
    }

    /**
     * 剪切板文件下载回调，在数据通道的线程上调用。
     */
    public interface FileCallback {
        /** file.size_downloaded / file.size 字节已写入 file.dest_path */
        void onProgress(JyFeedBackEvent.FileData file);

        /** 列表中的文件都已下载，目录都已创建 */
        void onDone(ArrayList<JyFeedBackEvent.FileData> filelist);

        /** 远端读取 file 失败，下载停止 */
        void onFailed(JyFeedBackEvent.FileData file);
    }

    /**
     * 游戏会话的回调，在主线程上调用
     */
    public interface GameListener {
        /** JyCode 的事件码和错误码 */
        void onCode(int code, String msg);

        /** 远端剪切板（EVENT_CLIPER） */
        void onEvent(JyFeedBackEvent event);
    }

    /** 输入帧：[0] 协议V0, [1] 输入类型, [2] 操作, [3] 键码 */
    public static final byte INPUT_KEYBOARD = 1;
    /**
     * Any KeyEvent action other than ACTION_DOWN is sent as OP_KEY_UP.
     */
    public static final byte OP_KEY_DOWN = 1;
    public static final byte OP_KEY_UP = 2;
    /** 摇杆帧：[3] x、[4] y，-1..1 乘 127；操作不在 1-3 之内，只发一次 */
    public static final byte INPUT_JOYSTICK = 2;
    public static final byte OP_JOYSTICK_MOVE = 4;
    /**
     * Delay before the first stats request after ICE connects, and between later ones.
     */
    private static final int QOS_PERIOD_MS = 5000;
    private static final MediaType JSON = MediaType.get("application/json; charset=utf-8");

    /**
     * Null when no session is running; the send methods and qosTask read it once and stop on null.
     */
    public volatile RtcClient mRtcClient;
    private volatile GameListener mListener;
    /**
     * Main-thread Handler; listener callbacks, the BS answer handling and the QoS loop all run
     * through it.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Gson gson = new Gson();
    /**
     * Reposts itself only while mRtcClient is set, so nulling the client in stopGame ends the loop
     * even if a run is still queued.
     */
    private final Runnable qosTask = new Runnable() {
        @Override
        public void run() {
            if (mRtcClient != null) {
                mRtcClient.getStats();
                mHandler.postDelayed(this, QOS_PERIOD_MS);
            }
        }
    };

    /**
     * Application 启动时调用一次
     */
    public void init(Application application) {
        JyConfig.getInstance().init(application);
        // Creates the shared EGL context that later rendering uses; stopGame creates it again
        // after the client closes.
        JyConfig.getInstance().mEglBase = EglBase.create();
        // The BS address is read from the app's network config properties under the key "bsUrl".
        JyConfig.bsUrl = Configs.getNetConfigProperties(application).getProperty("bsUrl");
    }

    public boolean isLegcyView() {
        return JyConfig.getInstance().isRenderLegacy();
    }

    /**
     * BS启动游戏，其应答填入 JyConfig，然后建立 WebRTC 连接
     */
    public void startGame(String gameId, GameListener listener) {
        // Set before the request goes out, so a later startGame or stopGame makes this request's
        // answer stale.
        mListener = listener;
        JyConfig config = JyConfig.getInstance();
        config.game_id = gameId;
        JsonObject body = new JsonObject();
        body.addProperty("game_id", gameId);
        body.addProperty("device_id", JyConfig.device_id);
        body.addProperty("os_type", JyConfig.os_type_bs);
        body.addProperty("model", JyConfig.model);
        body.addProperty("pixel", JyConfig.pixel);
        body.addProperty("version", JyConfig.version_name);
        HttpTool.httpPost(JyConfig.bsUrl, RequestBody.create(body.toString(), JSON), new HttpResultListener() {
            @Override
            public void onResponse(String response, int code, String message) {
                PlayGameEntity entity = null;
                try {
                    entity = gson.fromJson(response, PlayGameEntity.class);
                } catch (RuntimeException e) {
                    LogUtil.e("BS answer: " + e);
                }
                // Copied into an effectively final local so the lambda below can capture it.
                PlayGameEntity start = entity;
                mHandler.post(() -> onBsAnswer(listener, start, code + " " + message));
            }

            @Override
            public void onFailure(Exception e) {
                // A transport failure is reported as ERR_BS_CONNECT, with the exception message or
                // the text "null".
                report(listener, JyCode.ERR_BS_CONNECT, String.valueOf(e.getMessage()));
            }
        });
    }

    private void onBsAnswer(GameListener listener, PlayGameEntity entity, String status) {
        // Drops the answer if stopGame or another startGame has replaced the listener since the
        // request.
        if (listener != mListener) return;
        // Success needs code 0 and a non-empty MS URL; a missing code keeps PlayGameEntity's
        // default of -1 and fails here.
        if (entity == null || entity.getCode() != 0 || TextUtils.isEmpty(entity.getMs_url())) {
            // The server's msg is preferred; otherwise the text is the HTTP code and message, e.g.
            // "500 Internal Server Error".
            report(listener, JyCode.ERR_BS_FAIL, entity != null && entity.getMsg() != null ? entity.getMsg() : status);
            return;
        }
        JyConfig config = JyConfig.getInstance();
        config.msUrl = entity.getMs_url();
        config.msToken = entity.getMs_token();
        // A missing TURN list becomes an empty list, so JyConfig.turns is never null after this.
        config.turns = entity.getTurns() != null ? entity.getTurns() : new ArrayList<>();
        config.bs_decode_type = entity.getDecode_type();
        config.bs_decode_format = TextUtils.isEmpty(entity.getDecode_format()) ? "" : entity.getDecode_format();
        config.bs_render_type = entity.getRender_type();
        config.commands = entity.getCommands();
        // UsbManager events are forwarded as onEvent to the listener active at this point.
        UsbManager.get().registerListener(event -> report(listener, event));
        mRtcClient = new RtcClient(this);
        // Starts the signalling chain; the resulting offer comes back through onLocalDescription.
        mRtcClient.createOffer();
    }

    /**
     * 停止游戏：关闭连接，重置 JyConfig；close() 释放了 EGL，下次会话用新的
     */
    public void stopGame() {
        // Cleared first so any queued report or pending HTTP answer finds a different listener and
        // is dropped.
        mListener = null;
        mHandler.removeCallbacks(qosTask);
        if (mRtcClient != null) {
            mRtcClient.close();
            mRtcClient.removeCallback();
            mRtcClient = null;
            // A new EGL context is created only when a client was closed.
            JyConfig.getInstance().mEglBase = EglBase.create();
        }
        JyConfig.getInstance().reset();
    }

    /**
     * 键盘按键作为输入帧从主数据通道发出
     */
    public void sendKeyBoardStatus(KeyEvent event) {
        RtcClient client = mRtcClient;
        if (client == null) return;
        byte op = event.getAction() == KeyEvent.ACTION_DOWN ? OP_KEY_DOWN : OP_KEY_UP;
        // The key code is cast to a byte, so only its low 8 bits are sent.
        client.sendDataChannel(new byte[]{0, INPUT_KEYBOARD, op, (byte) event.getKeyCode()});
    }

    /**
     * 虚拟手柄摇杆位置作为输入帧从主数据通道发出一次
     */
    public void sendJoystick(float x, float y) {
        RtcClient client = mRtcClient;
        if (client == null) return;
        // x and y should stay within -1..1. For example, x = 0.5 gives round(63.5) = 64, and y =
        // -1 gives -127. Values beyond that range wrap when cast to byte.
        client.sendDataChannel(new byte[]{0, INPUT_JOYSTICK, OP_JOYSTICK_MOVE, (byte) Math.round(x * 127), (byte) Math.round(y * 127)});
    }

    @Override
    public void onLocalDescription(SessionDescription sdp) {
        // Captured now so the MS answer can be checked against the listener that was current when
        // the offer was made.
        GameListener listener = mListener;
        JyConfig config = JyConfig.getInstance();
        JsonObject body = new JsonObject();
        body.addProperty("token", config.msToken);
        body.addProperty("type", "offer");
        // The offer SDP is passed through RtcClient.preferCodec with the codec JyConfig prefers
        // before it is posted.
        body.addProperty("sdp", RtcClient.preferCodec(sdp.description, config.preferredVideoCodec(), false));
        HttpTool.httpPost(config.msUrl, RequestBody.create(body.toString(), JSON), new HttpResultListener() {
            @Override
            public void onResponse(String response, int code, String message) {
                String answer = null;
                try {
                    JsonObject json = JsonParser.parseString(response).getAsJsonObject();
                    // The answer SDP is taken only when "code" is 0. A missing field or non-JSON
                    // body throws a RuntimeException, which is caught, so answer stays null.
                    if (json.get("code").getAsInt() == 0) answer = json.get("sdp").getAsString();
                } catch (RuntimeException e) {
                    LogUtil.e("MS answer: " + e);
                }
                if (answer == null) {
                    // Reported with the HTTP code and the raw body, e.g. "200 {...}", to show what
                    // the MS returned.
                    report(listener, JyCode.ERR_MS_SIGNIN_ERROR, code + " " + response);
                    return;
                }
                SessionDescription remote = new SessionDescription(SessionDescription.Type.ANSWER, answer);
                mHandler.post(() -> {
                    // Checked on the main thread, so a session stopped or replaced while the
                    // request was in flight never gets the answer.
                    if (listener != mListener || mRtcClient == null) return;
                    // EVENT_MS_OK is reported before the remote description is applied.
                    report(listener, JyCode.EVENT_MS_OK, "");
                    mRtcClient.setRemoteDescription(remote);
                });
            }

            @Override
            public void onFailure(Exception e) {
                report(listener, JyCode.ERR_MS_SIGNIN_ERROR, String.valueOf(e.getMessage()));
            }
        });
    }

    @Override
    public void onIceCandidate(IceCandidate candidate) {
        LogUtil.d("local candidate: " + candidate);
    }

    @Override
    public void onIceCandidatesRemoved(IceCandidate[] candidates) {
        LogUtil.d("local candidates removed: " + candidates.length);
    }

    @Override
    public void onIceConnectionChange(PeerConnection.IceConnectionState newState) {
        GameListener listener = mListener;
        if (newState == PeerConnection.IceConnectionState.CONNECTED) {
            report(listener, JyCode.EVENT_RTC_CONNECTED, "");
            // The QoS loop starts only after the first CONNECTED state; other states apart from
            // FAILED are ignored.
            mHandler.postDelayed(qosTask, QOS_PERIOD_MS);
        } else if (newState == PeerConnection.IceConnectionState.FAILED) {
            report(listener, JyCode.ERR_RTC_CONNECT, newState.name());
        }
    }

    @Override
    public void onAddStream(VideoTrack videoTrack) {
        JyConfig config = JyConfig.getInstance();
        // The track is kept in JyConfig so a renderer can attach to it later.
        config.mVideoTrack = videoTrack;
        // Only the non-legacy renderer is attached here, and only if it already exists.
        if (!config.isRenderLegacy() && config.mRemoteRenderer != null) {
            videoTrack.addSink(config.mRemoteRenderer);
        }
    }

    @Override
    public void onDataChannelMsg(byte[] data) {
        // The length check guards the read of the type byte at index 1; other message types on the
        // main channel are ignored.
        if (data.length > 2 && data[1] == JyFeedBackEvent.EVENT_FILE_COPY) {
            UsbManager.get().processData(data);
        }
    }

    @Override
    public void onFileDataChannelMsg(byte[] data) {
        // Everything on the file channel goes to UsbManager without any type check.
        UsbManager.get().processData(data);
    }

    @Override
    public void onRtcQos(Map<String, String> qos) {
        // Stats are only logged.
        LogUtil.i("QoS: " + qos);
    }

    /**
     * Logs at once, then delivers on the main thread only if the listener is non-null and still
     * current.
     */
    private void report(GameListener listener, int code, String msg) {
        LogUtil.d("code " + code + " " + msg);
        mHandler.post(() -> {
            if (listener != null && listener == mListener) listener.onCode(code, msg);
        });
    }

    /**
     * Same staleness check as the code variant, for UsbManager events.
     */
    private void report(GameListener listener, JyFeedBackEvent event) {
        mHandler.post(() -> {
            if (listener != null && listener == mListener) listener.onEvent(event);
        });
    }
}
