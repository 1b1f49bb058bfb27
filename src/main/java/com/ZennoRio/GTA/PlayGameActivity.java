package com.ZennoRio.GTA;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.HapticFeedbackConstants;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ZennoRio.GTA.NetHander.NetHander;
import com.ZennoRio.GTA.Utils.BaseAlertDialog;
import com.ZennoRio.GTA.Utils.Configs;
import com.ZennoRio.GTA.Utils.GameBuyDialog;
import com.ZennoRio.GTA.Utils.IDialogTwoView;
import com.ZennoRio.GTA.Utils.JoystickView3;
import com.ZennoRio.GTA.Utils.KeyButton;
import com.ZennoRio.GTA.Utils.KeyboardUtil;
import com.ZennoRio.GTA.Utils.TipsDialog;
import com.briteto.jyengine.JyCode;
import com.briteto.jyengine.JyConfig;
import com.briteto.jyengine.JyFeedBackEvent;
import com.briteto.jyengine.JySurfaceView;
import com.briteto.jyengine.WhaleCloud;
import com.briteto.jyengine.storage.UsbManager;
import com.milato.AdManager;
import com.milato.AppBanner;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.webrtc.RendererCommon;

import java.util.ArrayList;

import billing.BillingStandIn;

/**
 * The game screen: the cloud game's video with the cursor layer over it, the virtual gamepad
 * (mode 1, in MNKeyboard) or the server's virtual keys (mode 2, in NetworkKeyboard), the mode
 * buttons and the on-screen keyboard. Keep at most five anonymous classes here: $6, $9 and $36
 * are taken by the callbacks beside this file.
 */
public class PlayGameActivity extends Activity {
    private static final String TAG = "PlayGameActivity";

    // 游戏设置（GetGameSetting）
    public boolean IsGameMouse;
    public boolean IsGameInput;
    public boolean IsKeyBoard;
    // 1 只有手柄，3 只有键盘，2 两者都有
    public int virtual_mode = 2;
    public int btn_right_close;
    // 当前模式：1 手柄（MNKeyboard），2 虚拟按键（NetworkKeyboard）
    public int Ismode;
    // 视频适配屏幕的大小；$6 应用后记入 ZOOM_W、ZOOM_H
    public int ZOOM_WIDTH;
    public int ZOOM_HEIGHT;
    public int ZOOM_W;
    public int ZOOM_H;

    public NetHander netHander;
    public JySurfaceView mVideoView;
    public SurfaceView mVideoViewLegacy;
    public FrameLayout NetworkCursor;
    public ImageView mImageCursor;
    public TextView handle1, handle2, handle3, handle4;
    public FrameLayout MNKeyboard;
    public FrameLayout NetworkKeyboard;
    public TextView set_button;
    public TextView custom_button_yg;
    public JoystickView3 handleView;
    private KeyboardUtil keyboardUtil;
    // 设置里的游戏 id，开局与充值都用它
    private String gameId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play_game);
        hideBottomUIMenu();
        mVideoView = findViewById(R.id.mVideoView);
        mVideoViewLegacy = findViewById(R.id.mVideoViewLegacy);
        NetworkCursor = findViewById(R.id.NetworkCursor);
        mImageCursor = findViewById(R.id.mImageCursor);
        MNKeyboard = findViewById(R.id.MNKeyboard);
        NetworkKeyboard = findViewById(R.id.NetworkKeyboard);
        handle1 = findViewById(R.id.handle1);
        handle2 = findViewById(R.id.handle2);
        handle3 = findViewById(R.id.handle3);
        handle4 = findViewById(R.id.handle4);
        set_button = findViewById(R.id.set_button);
        custom_button_yg = findViewById(R.id.custom_button_yg);
        keyboardUtil = new KeyboardUtil(this, this);

        // 虚拟手柄：$36 按设置把它加进 MNKeyboard
        int padSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 160, getResources().getDisplayMetrics());
        handleView = new JoystickView3(this);
        handleView.setLayoutParams(new FrameLayout.LayoutParams(padSize, padSize, Gravity.BOTTOM | Gravity.START));
        handleView.setBackgroundResource(R.drawable.shape_joystick);
        handleView.setOnJoystickListener(new JoystickView3.OnJoystickListener() {
            @Override
            public void onPosition(float x, float y) {
                WhaleCloud.getInstance().sendJoystick(x, y);
            }

            @Override
            public void onVibrator() {
                handleView.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
            }
        });

        handle1.setOnClickListener(v -> setMode(1));
        handle2.setOnClickListener(v -> setMode(2));
        handle3.setOnClickListener(v -> keyboardUtil.showKeyboard());
        handle4.setOnClickListener(v -> keyboardUtil.hideKeyboard());
        // 按键编辑模式：按键可拖动，摇杆不响应
        set_button.setOnClickListener(v -> {
            Config.s_keyboard = !Config.s_keyboard;
            set_button.setBackgroundResource(Config.s_keyboard ? R.mipmap.btn_r : R.drawable.bg_border_performance);
        });
        findViewById(R.id.recharge_button).setOnClickListener(v -> openRecharge());

        startCloudGame();
        netHander = new NetHander();
        netHander.getGameSetting(new PlayGameActivity$36(this));
        AppBanner.addBannerAd(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        AdManager.startHotOpenAd(this);
    }

    @Override
    public void onBackPressed() {
        new BaseAlertDialog.Builder(this)
                .show(getString(R.string.exit_title), getString(R.string.exit_message),
                        getString(R.string.exit_close_game), getString(R.string.exit_keep_game), new PlayGameActivity$9(this))
                .create().show();
    }

    /**
     * The renderers go to JyConfig before the start; the video size, once known, is fitted to the
     * screen and applied by $6.
     */
    private void startCloudGame() {
        JyConfig config = JyConfig.getInstance();
        config.mRemoteRenderer = mVideoView;
        config.mRemoteRendererLegacy = mVideoViewLegacy;
        mVideoView.init(config.mEglBase.getEglBaseContext(), new RendererCommon.RendererEvents() {
            @Override
            public void onFirstFrameRendered() {
                Log.i(TAG, "onFirstFrameRendered");
            }

            @Override
            public void onFrameResolutionChanged(int videoWidth, int videoHeight, int rotation) {
                boolean turned = rotation % 180 != 0;
                fitVideo(turned ? videoHeight : videoWidth, turned ? videoWidth : videoHeight);
            }
        });
        gameId = Configs.getNetConfigProperties(this).getProperty("gameId");
        WhaleCloud.getInstance().startGame(gameId, new WhaleCloud.GameListener() {
            @Override
            public void onCode(int code, String msg) {
                Log.i(TAG, "onCode: " + code + " " + msg);
                if (code == JyCode.EVENT_MS_OK) {
                    boolean legacy = WhaleCloud.getInstance().isLegcyView();
                    mVideoView.setVisibility(legacy ? View.GONE : View.VISIBLE);
                    mVideoViewLegacy.setVisibility(legacy ? View.VISIBLE : View.GONE);
                } else if (code / 10000 == 4) {
                    showUItoast(getString(R.string.cloud_error, code, msg));
                }
            }

            @Override
            public void onEvent(JyFeedBackEvent event) {
                if (event.eventID == JyFeedBackEvent.EVENT_CLIPER) {
                    onCliper(event.cliper);
                }
            }
        });
    }

    private void fitVideo(int videoWidth, int videoHeight) {
        DisplayMetrics screen = getResources().getDisplayMetrics();
        float scale = Math.min((float) screen.widthPixels / videoWidth, (float) screen.heightPixels / videoHeight);
        ZOOM_WIDTH = Math.round(videoWidth * scale);
        ZOOM_HEIGHT = Math.round(videoHeight * scale);
        runOnUiThread(new PlayGameActivity$6(this));
    }

    /** The remote PC's clipboard: text goes to the phone's clipboard, files into the app's files folder. */
    private void onCliper(JyFeedBackEvent.Cliper cliper) {
        if (cliper.type == JyFeedBackEvent.Cliper.TypeEnum.TYPE_TEXT) {
            ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
            clipboard.setPrimaryClip(ClipData.newPlainText("cliper", cliper.text));
            return;
        }
        UsbManager.get().downloadFileFromCliper(cliper.filelist, getFilesDir().getPath(), new WhaleCloud.FileCallback() {
            @Override
            public void onProgress(JyFeedBackEvent.FileData file) {
                Log.d(TAG, "cliper download " + file.path + " " + file.size_downloaded + "/" + file.size);
            }

            @Override
            public void onDone(ArrayList<JyFeedBackEvent.FileData> filelist) {
                showUItoast(getString(R.string.clip_files_saved, filelist.size()));
            }

            @Override
            public void onFailed(JyFeedBackEvent.FileData file) {
                showUItoast(getString(R.string.clip_file_failed, file.path));
            }
        });
    }

    /** Mode 1 shows the gamepad (MNKeyboard), mode 2 the virtual keys (NetworkKeyboard), as $36 sets them. */
    private void setMode(int mode) {
        Ismode = mode;
        MNKeyboard.setVisibility(mode == 1 ? View.VISIBLE : View.GONE);
        NetworkKeyboard.setVisibility(mode == 1 ? View.GONE : View.VISIBLE);
        custom_button_yg.setVisibility(mode == 1 ? View.VISIBLE : View.GONE);
        TextView on = mode == 1 ? handle1 : handle2;
        TextView off = mode == 1 ? handle2 : handle1;
        on.setBackgroundResource(R.mipmap.btn_r);
        if (off.isEnabled()) {
            off.setBackgroundResource(R.drawable.bg_border_performance);
        }
    }

    /**
     * One KeyButton per key of the server's list, placed at SX, SY and sized SW, SH times Scale;
     * a press sends the key down and up, except in the key-layout edit mode.
     */
    public void VirtualKey(String json) {
        try {
            JSONArray keys = new JSONArray(json);
            for (int i = 0; i < keys.length(); i++) {
                JSONObject k = keys.getJSONObject(i);
                float scale = (float) k.getDouble("Scale");
                KeyButton key = new KeyButton(this, k.getString("KeyIndex"), k.getString("KeyName"), k.getInt("SX"),
                        k.getInt("SY"), k.getInt("SW"), k.getInt("SH"), k.getString("SelectedImage"),
                        k.getString("KeyImage"), scale);
                key.setText(key.getKeyName());
                key.setGravity(Gravity.CENTER);
                key.setTextColor(Color.WHITE);
                key.setBackgroundResource(R.drawable.shape_key);
                key.setLayoutParams(new FrameLayout.LayoutParams(Math.round(key.getSW() * scale), Math.round(key.getSH() * scale)));
                key.setPosition(key.getSX(), key.getSY());
                int keyCode = Integer.parseInt(key.getKeyIndex());
                key.setOnClickCallBackListener(new KeyButton.OnClickCallBackListener() {
                    @Override
                    public void onActionDown(MotionEvent event) {
                        sendKey(KeyEvent.ACTION_DOWN, keyCode);
                    }

                    @Override
                    public void onActionMove(MotionEvent event) {
                    }

                    @Override
                    public void onActionUp() {
                        sendKey(KeyEvent.ACTION_UP, keyCode);
                    }
                });
                NetworkKeyboard.addView(key);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void sendKey(int action, int keyCode) {
        if (!Config.s_keyboard) {
            WhaleCloud.getInstance().sendKeyBoardStatus(new KeyEvent(action, keyCode));
        }
    }

    /** The recharge dialog for the settings' game; its Pay comes to pay below. */
    private void openRecharge() {
        GameBuyDialog dialog = new GameBuyDialog(this, gameId);
        dialog.setPay(this::pay);
        dialog.show();
    }

    /** Hands the chosen pack to the billing stand-in, which answers unpaid; nothing is credited. */
    private void pay(String payChannel, String rechargeId, String productId, String price, String eventId,
                     String eventType, String rechargeType) {
        if (!BillingStandIn.pay(payChannel, rechargeId, productId, price)) {
            showUItoast(getString(R.string.pay_unpaid));
        }
    }

    public void TipsDialog(IDialogTwoView iDialogTwoView) {
        new TipsDialog.Builder(this).show(iDialogTwoView).create().show();
    }

    public void hideBottomUIMenu() {
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    /** Leaves the screen for the home screen; the cloud game goes on. */
    public void returnMain() {
        moveTaskToBack(true);
    }

    /** Stops the cloud game, then leaves. */
    public void closeGame() {
        WhaleCloud.getInstance().stopGame();
        finish();
    }

    public void showUItoast(String msg) {
        runOnUiThread(() -> Toast.makeText(this, msg, Toast.LENGTH_SHORT).show());
    }
}
