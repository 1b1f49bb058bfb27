/*
 * Runs one cloud game session on screen. onCreate finds the views, builds the joystick, wires the
 * buttons, starts the game with the settings' gameId and requests the game settings.
 * GameSettingCallback then sets the starting mode and, when the game has a keyboard, fetches the
 * keys for VirtualKey. Video size changes go from fitVideo to ApplyZoom on the UI thread, which
 * gives the video and the cursor layer the same size. Config.s_keyboard, toggled by set_button, is
 * read by sendKey so key presses send nothing while keys are being edited.
 */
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

import com.ZennoRio.GTA.HttpUtils.DataResponseCallback;
import com.ZennoRio.GTA.HttpUtils.ResponseDao;
import com.ZennoRio.GTA.NetHander.NetHander;
import com.ZennoRio.GTA.Utils.AppConfigFileImpl;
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
 * buttons and the on-screen keyboard.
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
    // 视频适配屏幕的大小；ApplyZoom 应用后记入 ZOOM_W、ZOOM_H
    public int ZOOM_WIDTH;
    public int ZOOM_HEIGHT;
    /**
     * ZOOM_W and ZOOM_H stay 0 until ApplyZoom first runs, then hold the size last applied to the
     * views.
     */
    public int ZOOM_W;
    public int ZOOM_H;

    /**
     * Created in onCreate; GameSettingCallback uses it again for the virtual keys request.
     */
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
    /**
     * GameSettingCallback adds it to MNKeyboard unless the settings have a keyboard but no gamepad
     * input.
     */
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

        // 虚拟手柄：GameSettingCallback 按设置把它加进 MNKeyboard
        int padSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 160, getResources().getDisplayMetrics());
        handleView = new JoystickView3(this);
        handleView.setLayoutParams(new FrameLayout.LayoutParams(padSize, padSize, Gravity.BOTTOM | Gravity.START));
        handleView.setBackgroundResource(R.drawable.shape_joystick);
        // Every position the pad reports goes straight to the cloud game; onVibrator becomes a
        // short haptic tick on the pad.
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

        // GameSettingCallback disables handle1 when the game has a keyboard but no gamepad input,
        // and a disabled view gets no clicks.
        handle1.setOnClickListener(v -> setMode(1));
        handle2.setOnClickListener(v -> setMode(2));
        handle3.setOnClickListener(v -> keyboardUtil.showKeyboard());
        handle4.setOnClickListener(v -> keyboardUtil.hideKeyboard());
        // 按键编辑模式：按键可拖动，摇杆不响应
        set_button.setOnClickListener(v -> {
            // Only the flag and the button's look change here; sendKey reads the flag on every key
            // press.
            Config.s_keyboard = !Config.s_keyboard;
            set_button.setBackgroundResource(Config.s_keyboard ? R.mipmap.btn_r : R.drawable.bg_border_performance);
        });
        findViewById(R.id.recharge_button).setOnClickListener(v -> openRecharge());

        // startCloudGame also sets gameId, which openRecharge needs later.
        startCloudGame();
        // netHander is assigned before the settings request, because GameSettingCallback issues
        // the keys request through it.
        netHander = new NetHander();
        netHander.getGameSetting(new GameSettingCallback(this));
        AppBanner.addBannerAd(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        AdManager.startHotOpenAd(this);
    }

    @Override
    public void onBackPressed() {
        // Back never leaves directly: through ExitDialogActions the dialog stops the game, moves
        // it to the background, or dismisses and re-hides the system bars.
        new BaseAlertDialog.Builder(this)
                .show(getString(R.string.exit_title), getString(R.string.exit_message),
                        getString(R.string.exit_close_game), getString(R.string.exit_keep_game), new ExitDialogActions(this))
                .create().show();
    }

    /**
     * The renderers go to JyConfig before the start; the video size, once known, is fitted to the
     * screen and applied by ApplyZoom.
     */
    private void startCloudGame() {
        JyConfig config = JyConfig.getInstance();
        config.mRemoteRenderer = mVideoView;
        config.mRemoteRendererLegacy = mVideoViewLegacy;
        // mVideoView is initialised on the engine's EGL context; its resolution events drive
        // fitVideo.
        mVideoView.init(config.mEglBase.getEglBaseContext(), new RendererCommon.RendererEvents() {
            @Override
            public void onFirstFrameRendered() {
                Log.i(TAG, "onFirstFrameRendered");
            }

            @Override
            public void onFrameResolutionChanged(int videoWidth, int videoHeight, int rotation) {
                // A rotation of 90 or 270 swaps the sides, so a 1080 by 1920 frame at rotation 90
                // is fitted as 1920 by 1080.
                boolean turned = rotation % 180 != 0;
                fitVideo(turned ? videoHeight : videoWidth, turned ? videoWidth : videoHeight);
            }
        });
        // The same gameId property NetHander sends with its settings and keys requests.
        gameId = Configs.getNetConfigProperties(this).getProperty("gameId");
        WhaleCloud.getInstance().startGame(gameId, new WhaleCloud.GameListener() {
            @Override
            public void onCode(int code, String msg) {
                Log.i(TAG, "onCode: " + code + " " + msg);
                // On EVENT_MS_OK only the video view that isLegcyView picks stays visible;
                // ApplyZoom makes the same choice when sizing.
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
                // Only clipboard events are handled; other events are ignored.
                if (event.eventID == JyFeedBackEvent.EVENT_CLIPER) {
                    onCliper(event.cliper);
                }
            }
        });
    }

    private void fitVideo(int videoWidth, int videoHeight) {
        DisplayMetrics screen = getResources().getDisplayMetrics();
        // The smaller ratio keeps the whole video on screen: a 1280 by 720 video on a 2340 by 1080
        // screen gives min(1.83, 1.5) = 1.5, so 1920 by 1080.
        float scale = Math.min((float) screen.widthPixels / videoWidth, (float) screen.heightPixels / videoHeight);
        ZOOM_WIDTH = Math.round(videoWidth * scale);
        ZOOM_HEIGHT = Math.round(videoHeight * scale);
        // Posted through runOnUiThread so the layout change happens on the UI thread whichever
        // thread delivers the frame event.
        runOnUiThread(new ApplyZoom(this));
    }

    /** The remote PC's clipboard: text goes to the phone's clipboard, files into the app's files folder. */
    private void onCliper(JyFeedBackEvent.Cliper cliper) {
        // Text ends here; any other type is treated as a file list.
        if (cliper.type == JyFeedBackEvent.Cliper.TypeEnum.TYPE_TEXT) {
            ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
            clipboard.setPrimaryClip(ClipData.newPlainText("cliper", cliper.text));
            return;
        }
        // Progress is only logged; completion toasts the file count and a failure toasts that
        // file's path.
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

    /** Mode 1 shows the gamepad (MNKeyboard), mode 2 the virtual keys (NetworkKeyboard), as GameSettingCallback sets them. */
    private void setMode(int mode) {
        Ismode = mode;
        MNKeyboard.setVisibility(mode == 1 ? View.VISIBLE : View.GONE);
        NetworkKeyboard.setVisibility(mode == 1 ? View.GONE : View.VISIBLE);
        // custom_button_yg is shown only with the gamepad.
        custom_button_yg.setVisibility(mode == 1 ? View.VISIBLE : View.GONE);
        TextView on = mode == 1 ? handle1 : handle2;
        TextView off = mode == 1 ? handle2 : handle1;
        on.setBackgroundResource(R.mipmap.btn_r);
        // Restyled only while enabled, so a handle1 disabled by GameSettingCallback keeps its
        // greyed look.
        if (off.isEnabled()) {
            off.setBackgroundResource(R.drawable.bg_border_performance);
        }
    }

    /**
     * One KeyButton per key of the server's list, placed at SX, SY and sized SW, SH times Scale;
     * a press sends the key down and up, except in the key-layout edit mode.
     */
    public void VirtualKey(String json) {
        // A JSONException on any key stops the loop; keys already added stay on screen.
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
                // Size is SW and SH times Scale, for example SW 100, SH 60 and Scale 1.5 give 150
                // by 90 pixels; the position SX, SY is not scaled.
                key.setLayoutParams(new FrameLayout.LayoutParams(Math.round(key.getSW() * scale), Math.round(key.getSH() * scale)));
                key.setPosition(key.getSX(), key.getSY());
                // KeyIndex must be an integer string; it is sent as the Android key code of both
                // the down and the up event.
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
                // Keys go into NetworkKeyboard, which setMode and GameSettingCallback show only in
                // mode 2.
                NetworkKeyboard.addView(key);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void sendKey(int action, int keyCode) {
        // While in edit mode presses send nothing, so dragging a key to move it does not press it
        // in the game.
        if (!Config.s_keyboard) {
            WhaleCloud.getInstance().sendKeyBoardStatus(new KeyEvent(action, keyCode));
        }
    }

    /** The recharge dialog for the settings' game; its Pay comes to pay below. */
    private void openRecharge() {
        // setPay registers pay as the dialog's payment action for the chosen pack.
        GameBuyDialog dialog = new GameBuyDialog(this, gameId);
        dialog.setPay(this::pay);
        dialog.show();
    }

    /** Hands the chosen pack to the billing stand-in, which answers unpaid; nothing is credited. */
    private void pay(String payChannel, String rechargeId, String productId, String price, String eventId,
                     String eventType, String rechargeType) {
        // A false answer shows the unpaid toast; a true answer shows nothing.
        if (!BillingStandIn.pay(payChannel, rechargeId, productId, price)) {
            showUItoast(getString(R.string.pay_unpaid));
        }
    }

    public void TipsDialog(IDialogTwoView iDialogTwoView) {
        new TipsDialog.Builder(this).show(iDialogTwoView).create().show();
    }

    public void hideBottomUIMenu() {
        // With IMMERSIVE_STICKY a swipe shows the bars only for a moment without clearing these
        // flags; the dialogs call this again on cancel.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    /** Leaves the screen for the home screen; the cloud game goes on. */
    public void returnMain() {
        // The true argument moves the task back even when this activity is not its root.
        moveTaskToBack(true);
    }

    /** Stops the cloud game, then leaves. */
    public void closeGame() {
        // The session is stopped before finish so it does not outlive the screen.
        WhaleCloud.getInstance().stopGame();
        finish();
    }

    public void showUItoast(String msg) {
        // Posts to the UI thread, so engine and network callbacks can call it directly.
        runOnUiThread(() -> Toast.makeText(this, msg, Toast.LENGTH_SHORT).show());
    }

    static class ApplyZoom implements Runnable
    {
        final PlayGameActivity activity;

        ApplyZoom(PlayGameActivity activity) {
            this.activity = activity;
        }

        @Override
        public void run() {
            // Uses the same legacy check as onCode to pick which video view gets the new size.
            if (WhaleCloud.getInstance().isLegcyView()) {
                FrameLayout.LayoutParams layoutParams4Video = (FrameLayout.LayoutParams)activity.mVideoViewLegacy.getLayoutParams();
                layoutParams4Video.width = activity.ZOOM_WIDTH;
                layoutParams4Video.height = activity.ZOOM_HEIGHT;
                activity.mVideoViewLegacy.setLayoutParams(layoutParams4Video);
            } else {
                FrameLayout.LayoutParams layoutParams4Video = (FrameLayout.LayoutParams)activity.mVideoView.getLayoutParams();
                layoutParams4Video.width = activity.ZOOM_WIDTH;
                layoutParams4Video.height = activity.ZOOM_HEIGHT;
                activity.mVideoView.setLayoutParams(layoutParams4Video);
            }

            //调整光标大小
            FrameLayout.LayoutParams layoutParams4Cursor = (FrameLayout.LayoutParams)activity.NetworkCursor.getLayoutParams();
            layoutParams4Cursor.width = activity.ZOOM_WIDTH;
            layoutParams4Cursor.height = activity.ZOOM_HEIGHT;
            activity.NetworkCursor.setLayoutParams(layoutParams4Cursor);

            // Recorded last, after both views have their new size.
            activity.ZOOM_W = activity.ZOOM_WIDTH;
            activity.ZOOM_H = activity.ZOOM_HEIGHT;
        }
    }

    /**
     * Connects the exit dialog's three answers to the activity: cancel re-hides the bars, onSure
     * stops the game, returnApp moves it to the background.
     */
    static class ExitDialogActions implements IDialogTwoView {
        final PlayGameActivity activity;

        ExitDialogActions(PlayGameActivity activity) {
            this.activity = activity;
        }

        public void cancel() {
            activity.hideBottomUIMenu();
        }

        public void onSure() {
            activity.closeGame();
        }

        public void returnApp() {
            activity.returnMain();
        }
    }

    /**
     * Handles GetGameSetting: sets the three flags and virtual_mode, may show the guide, fetches
     * the virtual keys when IsKeyBoard is set, and picks the starting mode and button states.
     */
    static class GameSettingCallback extends DataResponseCallback<ResponseDao> {

        final PlayGameActivity activity;

        /**
         * classUid goes to DataResponseCallback unchanged; onCreate passes none.
         */
        GameSettingCallback(PlayGameActivity activity , String... classUid) {
            super(classUid);
            this.activity = activity;
        }
        @Override
        public void onResponseSuccess(ResponseDao responseDao) {
            // Runs when the game settings request succeeds; an error envelope may carry no Data.
            Log.i("PlayGameActivity", "onResponseSuccess: getGameSetting"+responseDao.getData());
            try {

                // Both Code and Result must be 0; otherwise the Description is shown as a toast, or the
                // code when there is no Description.
                if (responseDao.getCode() == 0 && responseDao.getResult() == 0) {

                    // A missing key throws JSONException, which skips the rest of this handler, so
                    // no mode is chosen and the pad is not added.
                    JSONObject jsonObject = new JSONObject(responseDao.getData().toString());
                    activity.IsGameMouse = jsonObject.getBoolean("IsGameMouse");

                    activity.IsGameInput = jsonObject.getBoolean("IsGameInput");
                    activity.IsKeyBoard = jsonObject.getBoolean("IsKeyBoard");

                    // Gamepad input alone gives 1, keyboard alone 3; both or neither keep the
                    // default 2.
                    if (activity.IsGameInput && !activity.IsKeyBoard ){
                        activity.virtual_mode = 1;
                    }else if (!activity.IsGameInput && activity.IsKeyBoard){
                        activity.virtual_mode = 3;
                    }

                    JSONObject modeJson = new JSONObject();
                    modeJson.put("btn_right_close",activity.btn_right_close);
                    modeJson.put("virtual_mode",activity.virtual_mode);

                    if (jsonObject.getBoolean("IsGuideShow")){

                        String guideStatus = AppConfigFileImpl.getStringParams(activity.getApplicationContext(),"IsGuide");
                        // The guide shows only if the settings ask for it and IsGuide was never
                        // saved; onSure saves "1" so it does not show again, while cancel or
                        // returnApp leave it to show on the next start.
                        if (guideStatus.isEmpty()){
                            // The dialog is posted to the UI thread rather than shown from this
                            // callback.
                            activity.runOnUiThread(() -> {
                                activity.TipsDialog(new IDialogTwoView() {
                                    @Override
                                    public void onSure() {
                                        AppConfigFileImpl.saveParams(activity.getApplicationContext(),"IsGuide","1");
                                    }
                                    @Override
                                    public void cancel() {
                                        activity.hideBottomUIMenu();
                                    }

                                    @Override
                                    public void returnApp() {
                                        activity.returnMain();
                                    }
                                });
                            });
                        }
                    }

                    if (activity.IsKeyBoard){
                        // An error envelope or a failed keys request adds no keys; the rest of
                        // this branch runs without waiting for the answer.
                        activity.netHander.getGameVirKeyboard(new DataResponseCallback<ResponseDao>() {
                            @Override
                            public void onResponseSuccess(ResponseDao responseDao) {
                                if (responseDao.getCode() == 0 && responseDao.getResult() == 0) {
                                    activity.VirtualKey(responseDao.getData().toString());
                                }
                            }

                            @Override
                            public void onResponseFail(String error) {

                            }
                        });

                        // With a keyboard the cursor image is shown and handle4 starts
                        // highlighted.
                        activity.mImageCursor.setVisibility(View.VISIBLE);
                        activity.mImageCursor.setFocusableInTouchMode(false);

                        activity.handle3.setTextColor(Color.parseColor("#FFFFFF"));
                        activity.handle4.setTextColor(Color.parseColor("#FFFFFF"));
                        activity.handle3.setBackgroundResource(R.drawable.bg_border_performance);
                        activity.handle4.setBackgroundResource(R.mipmap.btn_r);

                        // Both inputs: start in gamepad mode with the pad added and the keys
                        // hidden, while handle2 stays enabled for switching.
                        if (activity.IsGameInput){

                            activity.MNKeyboard.addView(activity.handleView);
                            activity.NetworkKeyboard.setVisibility(View.GONE);
                            activity.set_button.setVisibility(View.VISIBLE);
                            activity.Ismode = 1;
                            activity.handle1.setBackgroundResource(R.mipmap.btn_r);
                            activity.handle2.setBackgroundResource(R.drawable.bg_border_performance);
                            activity.handle2.setTextColor(Color.parseColor("#FFFFFF"));
                            activity.custom_button_yg.setVisibility(View.VISIBLE);

                        }else {

                            // No gamepad input: handle1 is disabled and greyed, and the keys are
                            // shown as mode 2.
                            activity.handle1.setEnabled(false);
                            activity.handle1.setBackgroundResource(R.drawable.bg_border_performance2);
                            activity.handle1.setTextColor(Color.parseColor("#33FFFFFF"));


                            activity.MNKeyboard.setVisibility(View.GONE);
                            activity.NetworkKeyboard.setVisibility(View.VISIBLE);
                            activity.Ismode = 2;
                            activity.handle2.setBackgroundResource(R.mipmap.btn_r);
                            activity.handle2.setTextColor(Color.parseColor("#FFFFFF"));
                            activity.custom_button_yg.setVisibility(View.GONE);

                        }
                    }else {

                        // No keyboard: gamepad mode only, handle2 greyed and both keyboard buttons
                        // disabled.
                        activity.MNKeyboard.addView(activity.handleView);
                        activity.NetworkKeyboard.setVisibility(View.GONE);
                        activity.set_button.setVisibility(View.VISIBLE);
                        activity.Ismode = 1;
                        activity.handle1.setBackgroundResource(R.mipmap.btn_r);
                        activity.handle2.setBackgroundResource(R.drawable.bg_border_performance2);
                        activity.handle2.setTextColor(Color.parseColor("#33FFFFFF"));

                        //注销键盘输入
                        activity.handle3.setEnabled(false);
                        activity.handle4.setEnabled(false);


                    }

                }
                else {
                    // Description is shown when present; otherwise the code is formatted into
                    // settings_error.
                    Object description = responseDao.getDescription();
                    activity.showUItoast(description != null ? description.toString()
                            : activity.getString(R.string.settings_error, responseDao.getCode()));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        @Override
        public void onResponseFail(String error) {
            // A failed request is only logged, so no mode is set and the layout keeps its
            // defaults.
            Log.i("PlayGameActivity", "onResponseFail: getGameSetting"+error);
        }
    }
}
