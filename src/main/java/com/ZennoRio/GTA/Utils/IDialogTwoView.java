/*
 * Callbacks that BaseAlertDialog calls from its close icon and its two buttons.
 */
package com.ZennoRio.GTA.Utils;

/**
 * 二统dialog接口
 */

public interface IDialogTwoView {
    void onSure();
    void returnApp();
    void cancel();
}
