package com.ZennoRio.GTA;

import com.ZennoRio.GTA.Utils.IDialogTwoView;

/**
 * Dialog actions: confirm closes the game, cancel hides the system bars.
 */
class PlayGameActivity$9 implements IDialogTwoView {
    final PlayGameActivity activity;

    PlayGameActivity$9(PlayGameActivity activity) {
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
