/*
 * Holds one process-wide set of configuration and session state for a game-streaming client:
 * device identity, screen size, server addresses and tokens, game and session identifiers, video
 * decode and render choices, and game-handle state. Other code reads and writes the public fields
 * directly; the only synchronization is in creating the singleton. init() must run with the
 * Application before the context-derived values (device_id, sn, pixel) are filled in, and reset()
 * clears a smaller set of per-game fields between games. isDecoderHwAcc, isRenderLegacy and
 * preferredVideoCodec merge local SDK settings with backend-supplied values, and the local
 * settings win.
 */
package com.briteto.jyengine;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.briteto.common.util.LogUtil;
import com.briteto.jyengine.bs.httpEntity.PlayGameEntity;
import com.briteto.jyengine.bs.httpEntity.TurnEntity;
import com.briteto.jyengine.bs.httpEntity.decoderBlackListEntity;
import com.briteto.jyengine.input.handle.GameHandleManage;
import com.briteto.jyengine.input.handle.HandleBlack;
import com.briteto.jyengine.utils.MD5;
import com.briteto.jyengine.utils.SharePreUtil;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.webrtc.EglBase;
import org.webrtc.SurfaceViewRenderer;
import org.webrtc.VideoTrack;

public class JyConfig {
    public static final String VIDEO_CODEC_VP8 = "VP8";
    public static final String VIDEO_CODEC_VP9 = "VP9";
    public static final String VIDEO_CODEC_H264 = "H264";
    public static final String VIDEO_CODEC_H265 = "H265";

    /**
     * volatile is what makes the double-checked locking in getInstance publish a fully constructed
     * object to other threads.
     */
    public static volatile JyConfig sInstance;

    public Application mApplication;

    public static String version_code = String.valueOf(com.briteto.zennorio.BuildConfig.VERSION_CODE);
    public static String version_name = com.briteto.zennorio.BuildConfig.VERSION_NAME;
    public String signkey = "";

    /**
     * Unlike the instance strings, this static field starts as null, and neither init nor reset
     * assigns it.
     */
    public static String channel_id;
    public String channel_token = "";

    public int display_grade = 1;         //显示等级，弹窗提示使用方案
    public boolean able_queue = false;    //是否需要排队消息，返回错误码才显示给用户
    public int queue_grade = 1;           //1-2, 1 断开重连 （不快捷），2 换下一个地址
    public int room_id;
    public String save_time = "";           //存档时间，不是空才显示存档时间

    /**
     * Stays "" until init runs, which then assigns the same hashed identifier to both sn and
     * device_id.
     */
    public static String sn = "";
    public static String model = android.os.Build.MODEL;
    public static String manufacturer = android.os.Build.MANUFACTURER;
    public static String device_id = "";
    /**
     * init overwrites this with a different format, e.g. "Android30" becomes "Android: 30", so the
     * string depends on whether init has run.
     */
    public static String os = "Android" + android.os.Build.VERSION.SDK_INT;

    public static String os_type_ms = "ua";
    public static String os_type_bs = "android";

    /**
     * Stays "0x0" until init replaces it with getScreenSize's "widthxheight" result.
     */
    public static String pixel = "0x0";     //屏幕分辨率
    public static int sjVirtalHandleDeviceId = -99;     //全局设置的虚拟手柄id

    public EglBase mEglBase;
    public SurfaceViewRenderer mRemoteRenderer;         //视频播放
    public SurfaceHolder mSurfaceHolderLegacy;
    public SurfaceView mRemoteRendererLegacy;
    public int mVideoHeight;
    public int mVideoWidth;
    public VideoTrack mVideoTrack = null;

    public String msUrl = "";
    public String msToken = "";

    /**
     * Static and not cleared by init or reset, so it keeps its value across games, unlike msUrl.
     */
    public static String bsUrl;
    public String game_id = "";
    public String game_name = "";
    public String en_game_name = "";
    public String play_config = "";
    public String level_config;         //等级配置数据，用来判断游戏等级是否置顶，并且显示关卡
    public String game_args = "";
    public String gl_key = "";
    public String gl_ip = "";
    public String sc_id = "";

    public String client_sid = "";          //game server id
    public String sn_user_id = "";          //用户userid
    public String user_key = "";            //关键用户key,保存记录用
    public String room_name = "";
    public String game_key = "";

    public String start_resolution = "720P";    //开始分辨率设置

    public String record_game_time = "";
    public String localIP = "";
    public String location = "";

    public String play_queue_id = "";
    public String queue_pos = "";

    public String gs_name = "";
    /**
     * Stays null until assigned elsewhere; reset does not clear it.
     */
    public ArrayList<TurnEntity> turns;
    public boolean timeoutAlarmEnable = false;
    public int timeoutPreAlarmMAX = 120;
    public int timeOutAlarmMAX = 150;


    /**
     * Any value other than 1 is treated as hardware decoding by isDecoderHwAcc.
     */
    public int bs_decode_type = 2;                      //解码类型：1软件 2硬件，BS服务器下发
    public String sdk_decode_format = "";                  //解码格式(name = )，SDK返回的别名
    public String bs_decode_format = "";                            //解码格式(name = )，BS服务器返回的别名
    /**
     * -1 means no local choice, which lets isDecoderHwAcc fall through to bs_decode_type.
     */
    public int sdk_decode_type = -1;                    //解码类型：1软件 2硬件 SDK本地设置
    public List<PlayGameEntity.FilterCommand> commands; //修改解码格式, 排除手柄启动, BS返回

    public ArrayList<HandleBlack> handle_black_list = new ArrayList<>();
    public ArrayList<decoderBlackListEntity> decoder_black_list = new ArrayList<>();

    // 设备连接情况
    public GameHandleManage gameHandleManage = new GameHandleManage();
    public byte MimeType;
    public byte x_offset = 0;
    public byte y_offset = 0;

    public String ProtocolVersion = "V0";

    public String token = "";
    public String ms_token = "";

    public boolean RtcDebug = true;
    public int game_start_max_timeout = 120;

    /**
     * The second null check inside the lock stops two threads that both saw null from each
     * creating an instance.
     */
    public static JyConfig getInstance() {
        if (sInstance == null) {
            synchronized (JyConfig.class) {
                if (sInstance == null) {
                    sInstance = new JyConfig();
                }
            }
        }
        return sInstance;
    }

    public enum START_GAME_MODE {
        GAME_MODE_NORMAL,
        GAME_MODE_TAKEOVER,
        GAME_MODE_RECONNECT
    }

    public START_GAME_MODE startGameMode = START_GAME_MODE.GAME_MODE_NORMAL;

    public int monitorNum = 1;  //同屏观赛人数

    public boolean enable_restart_game = false;

    /**
     * Clears every session string that reset clears, and also client_sid, room_name, play_queue_id
     * and queue_pos, which reset keeps; it leaves startGameMode untouched, which reset sets back
     * to normal.
     */
    public void init(Application application) {
        this.mApplication = application;
        String imei = getIMEI(mApplication);        //自动读取唯一识别ID
        // Both static fields receive the same string, the result of passing the getIMEI identifier
        // to MD5.getMD5Str.
        device_id = sn = MD5.getMD5Str(imei);
        pixel = getScreenSize(mApplication);
        os = "Android: " + android.os.Build.VERSION.SDK_INT;

        msUrl = "";
        game_id = "";
        game_name = "";
        en_game_name = "";
        game_key = "";
        play_config = "";
        gl_key = "";
        gl_ip = "";
        sc_id = "";
        client_sid = "";
        sn_user_id = "";
        room_name = "";
        localIP = "";
        location = "";
        play_queue_id = "";
        queue_pos = "";
    }

    /**
     * Keeps client_sid, room_name, play_queue_id, queue_pos and the device fields, so those
     * survive from one game to the next.
     */
    public void reset(){
        sc_id = "";
        msUrl = "";
        game_id = "";
        game_name = "";
        en_game_name = "";
        game_key = "";
        play_config = "";
        gl_key = "";
        gl_ip = "";
        sn_user_id = "";
        localIP = "";
        location = "";
        startGameMode = START_GAME_MODE.GAME_MODE_NORMAL;
    }


    /**
     * 获取设备唯一识别码
     *
     * @return IMEI
     */
    public static String getIMEI(Context context) {
        // Builds "35" followed by 13 digits, each the length of a Build field modulo 10; for
        // example, a BRAND of length 6 adds "6" and a MODEL of length 12 adds "2", giving a
        // 15-character prefix.
        String deviceId = "35" + (Build.BOARD.length() % 10)
                + (Build.BRAND.length() % 10)
                + (Build.CPU_ABI.length() % 10)
                + (Build.DEVICE.length() % 10)
                + (Build.DISPLAY.length() % 10)
                + (Build.HOST.length() % 10)
                + (Build.ID.length() % 10)
                + (Build.MANUFACTURER.length() % 10)
                + (Build.MODEL.length() % 10)
                + (Build.PRODUCT.length() % 10)
                + (Build.TAGS.length() % 10)
                + (Build.TYPE.length() % 10)
                + (Build.USER.length() % 10);

        // When no Android ID is available, a persisted random UUID stands in so the identifier
        // still differs per install.
        String androidId = getAndroidId(context);
        if (TextUtils.isEmpty(androidId)) {
            androidId = getUUID(context);
        }
        // The appended part is empty only if both the Android ID and the UUID are empty; the
        // result always starts with "android_".
        deviceId += TextUtils.isEmpty(androidId) ? "" : androidId;
        deviceId = "android" + "_" + deviceId;
        return deviceId;
    }

    public static String getAndroidId(Context context) {
        // Returns "" instead of null so that callers can test the result with TextUtils.isEmpty
        // alone.
        String str = Settings.System.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID);
        if (str == null) {
            str = "";
        }
        return str;
    }

    /**
     * Generates a random UUID only when none is stored, and saves it, so later calls return the
     * same value for as long as the stored preference exists.
     */
    public static String getUUID(Context context) {
        String uuid = SharePreUtil.getInstance(context).getUUID();
        if (TextUtils.isEmpty(uuid)) {
            uuid = UUID.randomUUID().toString();
            SharePreUtil.getInstance(context).setUUID(uuid);
        }
        return uuid;
    }

    /**
     * Returns the current display size in pixels as width then height, e.g. "1080x1920", or ""
     * when context is null.
     */
    public static String getScreenSize(Context context) {
        if (context == null) {
            return "";
        }
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        return displayMetrics.widthPixels + "x" + displayMetrics.heightPixels;
    }

    /**
     * Logs every listed Build field at warning level, then returns a one-line summary that
     * includes getCpuName(); each block swallows its own exceptions, so a failure in the second
     * block returns "".
     */
    public String getBoardinfo() {
        try {
            LogUtil.w("BOARD:" + android.os.Build.BOARD);
            LogUtil.w("BOOTLOADER:" + android.os.Build.BOOTLOADER);
            LogUtil.w("BRAND:" + android.os.Build.BRAND);
            LogUtil.w("CPU_ABI:" + android.os.Build.CPU_ABI);
            LogUtil.w("CPU_ABI2:" + android.os.Build.CPU_ABI2);
            LogUtil.w("DEVICE:" + android.os.Build.DEVICE);
            LogUtil.w("DISPLAY:" + android.os.Build.DISPLAY);
            LogUtil.w("FINGERPRINT:" + android.os.Build.FINGERPRINT);
            LogUtil.w("HARDWARE:" + android.os.Build.HARDWARE);
            LogUtil.w("HOST:" + android.os.Build.HOST);
            LogUtil.w("ID:" + android.os.Build.ID);
            LogUtil.w("MANUFACTURER:" + android.os.Build.MANUFACTURER);
            LogUtil.w("MODEL:" + android.os.Build.MODEL);
            LogUtil.w("PRODUCT:" + android.os.Build.PRODUCT);
            LogUtil.w("TAGS:" + android.os.Build.TAGS);
            LogUtil.w("TIME:" + android.os.Build.TIME);
            LogUtil.w("TYPE:" + android.os.Build.TYPE);
            LogUtil.w("UNKNOWN:" + android.os.Build.UNKNOWN);
            LogUtil.w("USER:" + android.os.Build.USER);
            LogUtil.w("VERSION.CODENAME:" + android.os.Build.VERSION.CODENAME);
            LogUtil.w("VERSION.INCREMENTAL:" + android.os.Build.VERSION.INCREMENTAL);
            LogUtil.w("VERSION.RELEASE:" + android.os.Build.VERSION.RELEASE);
            LogUtil.w("VERSION.SDK_INT:" + android.os.Build.VERSION.SDK_INT);

        } catch (Exception e) {
            LogUtil.w("getBoardinfo");
        }

        String data = "";
        try {
            data = " MODEL=" + Build.MODEL + " |HARDWARE=" + Build.HARDWARE
                    + " |ID=" + Build.ID + " |MANUFACTURER=" + Build.MANUFACTURER
                    + " |CPU=" + getCpuName();

        } catch (Exception e) {
            e.printStackTrace();

        }

        return data;

    }

    public String cpuName = "";   // CPU 名称缓存

    /**
     * Caches the result in cpuName, so /proc/cpuinfo is read at most until a non-empty value has
     * been stored.
     */
    public String getCpuName() {

        if (cpuName != "") {
            return cpuName;
        }

        String line = null;
        // Splits each line at the first colon followed by whitespace into at most two parts, and
        // the inner loop leaves cpuName holding the last part. For example, "Hardware\t: abc"
        // yields ["Hardware\t", "abc"], so cpuName becomes "abc" and the loop stops. With no
        // Hardware line, cpuName ends as the last line's value.
        try (BufferedReader brIn = new BufferedReader(new FileReader("/proc/cpuinfo"))) {
            while ((line = brIn.readLine()) != null) {
                String regex = ":\\s+";
                String[] arr = line.split(regex, 2);
                for (int i = 0; i < arr.length; i++) {
                    cpuName = arr[i];
                }

                if (arr[0].contains("Hardware") || arr[0].contains("hardware")) {
                    break;
                }
            }

            LogUtil.w("cpuName = " + cpuName);

            return cpuName;

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // cpuName may already hold a partial value from a read that failed part-way, in which case
        // the next call returns that value from the cache.
        return "";
    }

    /**
     * Order of precedence: a local setting of 1 or 2 decides; otherwise bs_decode_type 1 means
     * software and every other value means hardware. For example, with sdk_decode_type -1 and
     * bs_decode_type 2, the result is true.
     */
    public boolean isDecoderHwAcc(){
        if(sdk_decode_type == 1) //本地设置成软解
            return false;

        if(sdk_decode_type == 2) //本地设置成硬解
            return true;

        if(bs_decode_type == 1) //后端设置为软解
            return false;
        else                    //其余按硬解
            return true;
    }

    public int bs_render_type = 1;  //1，纹理渲染 2，逐帧渲染


    /**
     * Software decoding never uses legacy rendering. With hardware decoding, any bs_render_type
     * other than 1 selects it, and otherwise only models whose lowercased name contains one of the
     * three listed substrings do.
     */
    public boolean isRenderLegacy(){
        if(!isDecoderHwAcc()) {
            LogUtil.d("不用切兼容渲染模式\r\n");
            return false;
        }

        if(bs_render_type != 1)
            return true;

        String strModel = android.os.Build.MODEL.toLowerCase();
        return strModel.contains("mgv2000") || strModel.contains("yk-k1") || strModel.contains("cm201-2");
    }

    /**
     * Picks the codec name in order: local SDK format, then backend format, then H264 when both
     * are empty.
     */
    public String preferredVideoCodec() {
        LogUtil.d("preferredVideoCodec sdk_decode_format0:" + sdk_decode_format);

        if (!TextUtils.isEmpty(sdk_decode_format)) {
            LogUtil.d("preferredVideoCodec sdk_decode_format:" + sdk_decode_format);
            return sdk_decode_format;
        }

        if (!TextUtils.isEmpty(bs_decode_format)) {
            LogUtil.d("preferredVideoCodec bs_decode_format:" + bs_decode_format);
            return bs_decode_format;
        }

        return VIDEO_CODEC_H264;
    }


    /**
     * Returns the index of the first of the four handles whose device id is <= 0, but never less
     * than 1. For example, ids [5, 0, ...] give 1, [0, ...] also gives 1, [5, 7, 3, 0] gives 3,
     * and four positive ids give 4. It reads through getInstance(), not this, and needs handles to
     * have at least four non-null entries.
     */
    public int getJoystickNum() {
        for (int i = 0; i < 4; i++) {
            if (getInstance().gameHandleManage.handles[i].getDevicedId() <= 0)
                return (i <= 0) ? 1 : i;
        }

        return 4;
    }

    public boolean isMusicStream(){
        return true;
    }

    /**
     * Only the first command's ret_data is used. The result is 0 for a null or empty list or for a
     * value that is not all digits, so "-5" gives 0. A digit string beyond int range, such as
     * "99999999999", makes Integer.parseInt throw NumberFormatException, and a null ret_data makes
     * the matcher throw NullPointerException.
     */
    public int getRetData(List<PlayGameEntity.FilterCommand> filterCommands){
        int retData = 0;
        if(filterCommands != null && filterCommands.size() > 0) {
            PlayGameEntity.FilterCommand filterCommand = filterCommands.get(0);
            if (isNumeric(filterCommand.getRet_data())) {
                retData = Integer.parseInt(filterCommand.getRet_data());
            }
        }

        return retData;
    }

    /**
     * matches() requires the whole string to be digits, so "" and "12a" both return false; the
     * pattern is recompiled on every call.
     */
    private boolean isNumeric(String str){
        Pattern pattern = Pattern.compile("[0-9]+");
        Matcher isNum = pattern.matcher(str);

        return isNum.matches();
    }
}
