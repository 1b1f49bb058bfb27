/*
 * Modal dialog built around two image views from its layout: tapping one reports a confirm to the
 * attached IDialogTwoView and swaps its image, and tapping the other optionally dismisses and then
 * reports a cancel. Builder only creates the dialog and stores the listener, so Builder.show must
 * run before the dialog is shown and tapped; show() wires both click handlers each time it runs.
 */
package com.ZennoRio.GTA.Utils;

import android.app.Dialog;
import android.content.Context;
import android.widget.ImageView;

import com.ZennoRio.GTA.R;

public class TipsDialog extends Dialog {


    private ImageView msgIv, topC;
    private boolean isCancelBold = false;
    /**
     * When false, tapping topC leaves the dialog open and only reports cancel to the listener.
     */
    private boolean isHandleDismiss = true;
    private IDialogTwoView iDialogView;

    public TipsDialog(Context context) {
        super(context, R.style.MyDialog);
        setContentView(R.layout.dialog_with_tips);
        setCanceledOnTouchOutside(false);
        msgIv = findViewById(R.id.msgIv);
        topC = findViewById(R.id.topC);
    }

    public static class Builder {
        private TipsDialog tipsDialog;

        public Builder(Context context) {
            tipsDialog = new TipsDialog(context);
        }

        public TipsDialog create() {

            return tipsDialog;
        }

        public Builder show(IDialogTwoView iDialogView) {
            tipsDialog.iDialogView = iDialogView;
            return this;
        }
    }

    public void setHandleDismiss(boolean handleDismiss) {
        isHandleDismiss = handleDismiss;
    }


    public void disMissDialog() {
        if (isShowing()) {
            dismiss();
        }
    }



    public void show(final TipsDialog dialog) {
        dialog.msgIv.setOnClickListener(v -> {
            iDialogView.onSure();
            msgIv.setImageResource(R.mipmap.btn_duohao_r);
        });
        dialog.topC.setOnClickListener(v -> {
            if (isHandleDismiss) {
                if (isShowing()) {
                    dismiss();
                }
            }
            iDialogView.cancel();

        });
    }

    @Override
    public void show() {
        super.show();
        show(this);
    }


}
