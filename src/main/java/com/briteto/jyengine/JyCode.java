/*
 * Defines the numeric codes this engine uses to report errors, events and warnings as plain int
 * constants; the class has no behavior. Codes are grouped by range: 40000 to 49000 hold the errors
 * and most failure events, 52000 to 54xxx hold success and state events, 90000 and 88888 are
 * SDK-state errors, 94000 and 94001 are orientation events, and 30000 to 39999 hold warnings.
 * Nothing checks uniqueness, so a duplicated value would make two constants indistinguishable to
 * any code comparing against them.
 */
package com.briteto.jyengine;

public class JyCode {
    public static final int ERR_BS_CONNECT=          40000;  
    public static final int ERR_BS_CERT=             40001;
    public static final int ERR_BS_FAIL=             41104;      //启动游戏BS返回失败

    public static final int ERR_MS_SIGNIN_TIMEOUT=   42000;      //Signin超时
    public static final int ERR_MS_SIGNIN_ERROR=     42001;      //Signin错误

    public static final int ERR_RTC_CONNECT=         43000;      //WebRTC链接失败
    public static final int ERR_RTC_FAIL=            43001;      //boc RTC网络失败

    public static final int ERR_GS_START_GAME=       44000;      //Game Server缺参数 
    public static final int ERR_GS_GAME_FAIL=        44001;      //SignIn GS错误，GS启动游戏失败

    public static final int ERR_VIEW=                49000;      //视图相关错误

    /**
     * These event codes reuse the 44xxx and 41xxx ranges of the ERR_ constants above, so a range
     * check alone cannot tell them apart from errors.
     */
    public static final int EVENT_GAME_MODIFIED=     44002;
    public static final int EVENT_SESSION_NOT_EXIST= 44003;
    public static final int EVENT_OTHER=             41002;

    // 设置游戏等级
    public static final int EVENT_SET_LEVEL_FAIL= 44101;
    /**
     * Each success code is its failure partner plus 10000, e.g. 44101 + 10000 = 54101; the same
     * pairing holds for every FAIL/SUCC pair from 44102 to 44110 below.
     */
    public static final int EVENT_SET_LEVEL_SUCC= 54101;

    // 设置挂机时间
    public static final int EVENT_SET_HANGUP_TIME_FAIL= 44102;
    public static final int EVENT_SET_HANGUP_TIME_SUCC= 54102;

    // 挂机
    public static final int EVENT_HANGUP_FAIL= 44103;
    public static final int EVENT_HANGUP_SUCC= 54103;

    // 切换操作模式
    public static final int EVENT_AUTH_OPT_FAIL= 44104;
    public static final int EVENT_AUTH_OPT_SUCC= 54104;

    // 切换手柄端
    public static final int EVENT_CHANGLE_HANDLE_FAIL= 44105;
    public static final int EVENT_CHANGLE_HANDLE_SUCC= 54105;

    // 重启游戏
    public static final int EVENT_RESTART_GAME_FAIL= 44106;
    public static final int EVENT_RESTART_GAME_SUCC= 54106;

    // 启动游戏
    public static final int EVENT_RUNAS_FAIL= 44107;
    public static final int EVENT_RUNAS_SUCC= 54107;

    // 设置显示上限
    public static final int EVENT_SET_MONITOR_FAIL= 44109;

    public static final int EVENT_SET_MONITOR_SUCC= 54109;

    // 保存进度
    public static final int EVENT_SAVE_GAME_FAIL= 44110;

    public static final int EVENT_SAVE_GAME_SUCC= 54110;

    public static final int EVENT_PORTRAIT = 94000;
    public static final int EVENT_LANDSCAPE = 94001;


    public static final int EVENT_GS_GAME_STARTED = 54000;      //收到started时上报
    public static final int EVENT_GS_GAME_EXIT = 54001;      //收到Exit时上报
    public static final int EVENT_TAKENOVER = 54002;      //用户间有人接管直播
    public static final int EVENT_AUTH_OPT_BY_HOST = 54003;


    public static final int EVENT_MS_OK= 52000;                 //游戏启动成功

    public static final int EVENT_RTC_CONNECTED= 53000;         //游戏RTC连接成功

    public static final int EVENT_RTC_DATA= 53100;  //游戏RTC Data消息
    // 设置移动端显示上限
    public static final int EVENT_MONITOR_NUM= 54108;

    public static final int ERR_NEED_SDKLOADING=     90000;     //SDK正在初始化
    public static final int ERR_TOO_QUICK=     88888;           //连点，太快，必须等上次SDK操作回调完后才能进行下一次操作


    /**
     * Warnings use the 30000 range, with 39999 at its top as the catch-all.
     */
    public static final int WRN_WIN_SIZE_CHANGED = 30001;
    public static final int WRN_GAME_GET_SAVE_FAIL = 30002;
    public static final int WRN_GAME_POST_SAVE_FAIL = 30003;
    public static final int WRN_GAME_SAVE_NOT_CHANGED = 30004;
    public static final int WRN_GAME_OTHER = 39999;
}
