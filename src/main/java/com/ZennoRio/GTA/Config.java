package com.ZennoRio.GTA;

/**
 * State shared by the on-screen controls.
 */
public class Config {
    // 键盘编辑模式：按键可拖动，摇杆不响应
    public static boolean s_keyboard = false;
    // 距上次按键的计时，每次触摸按键清零
    public static int keyEvent_time = 0;
}
