/*
 * Shows a two-button message dialog with a close icon. Builder writes the title, message, button
 * labels, alignment, boldness and callback straight into one dialog instance, and create() returns
 * it. Calling show() displays the dialog, then copies those fields into the views and wires the
 * three click listeners. Each click can first dismiss the dialog, depending on isHandleDismiss,
 * and then calls one IDialogTwoView method. Builder.show must run before the dialog is shown,
 * because showing reads msg, cancelStr and the callback.
 */
package com.ZennoRio.GTA.Utils;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ZennoRio.GTA.R;

public class BaseAlertDialog extends Dialog {

    /**
     * When true (the default), every click handler dismisses the dialog before calling the
     * callback. Set it false with setHandleDismiss to keep the dialog open and let the callback
     * close it.
     */
    private boolean isHandleDismiss = true;
    private TextView tvTitle;
    private TextView msgTv;
    private String titleStr;
    private String cancelStr;
    private String sureStr = "";
    private IDialogTwoView iDialogView;
    private Button cancelCallBtn;
    private Button sureBtn;
    private String msg;
    private boolean isCancelBold = false;
    private boolean isLeft = false;
    private final ImageView imgClose;

    public BaseAlertDialog(Context context) {
        // The layout is inflated in the constructor so the views are looked up only once; touches
        // outside the dialog do not cancel it.
        super(context, R.style.MyDialog);
        setContentView(R.layout.dialog_with_title);
        tvTitle = findViewById(R.id.tvTitle);
        setCanceledOnTouchOutside(false);
        //二统标题btn
        cancelCallBtn = findViewById(R.id.cancelCallBtn);
        sureBtn = findViewById(R.id.sureBtn);
        msgTv = findViewById(R.id.msgTv);
        imgClose = findViewById(R.id.img_close);
    }

    public void setHandleDismiss(boolean isHandleDismiss) {
        this.isHandleDismiss = isHandleDismiss;
    }

    /**
     * Dismisses only while the dialog is showing, so calling this on a hidden dialog does nothing.
     */
    public void disMissDialog() {
        if (isShowing()) {
            dismiss();
        }
    }

    /**
     * 展示有二统的dialog
     */
    public void show(final BaseAlertDialog dialog) {
        // Called only from show() with this dialog, so dialog's fields and this's fields are the
        // same. A null titleStr leaves the layout's default title text.
        if (dialog.tvTitle != null) {
            if (dialog.titleStr != null) {
                dialog.tvTitle.setText(dialog.titleStr);
            }
        }
        dialog.msgTv.setText(dialog.msg);
        msgTv.setGravity(!isLeft ? Gravity.CENTER : Gravity.LEFT);
        dialog.sureBtn.setText(dialog.sureStr);
        dialog.cancelCallBtn.setText(dialog.cancelStr);
        // An empty message or cancel label hides that view; for example, cancel "" gives a
        // one-button dialog. Both fields must be non-null, since equals is called on them.
        dialog.msgTv.setVisibility(dialog.msg.equals("") ? View.GONE : View.VISIBLE);
        dialog.cancelCallBtn.setVisibility(dialog.cancelStr.equals("") ? View.GONE : View.VISIBLE);
        dialog.cancelCallBtn.getPaint().setFakeBoldText(isCancelBold);
        // The close icon reports through cancel().
        dialog.imgClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isHandleDismiss) {
                    if (isShowing()) {
                        dismiss();
                    }
                }
                iDialogView.cancel();
            }
        });
        // The cancel button reports through onSure().
        dialog.cancelCallBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isHandleDismiss) {
                    if (isShowing()) {
                        dismiss();
                    }
                }
                iDialogView.onSure();
            }
        });
        // The confirm button reports through returnApp().
        dialog.sureBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isHandleDismiss) {
                    if (isShowing()) {
                        dismiss();
                    }
                }
                iDialogView.returnApp();
            }
        });
    }

    @Override
    public void show() {
        // super.show() runs first so the dialog is displayed, and then its views are filled in and
        // wired.
        super.show();
        show(this);
    }


    /**
     * Every setter writes into the single dialog made in the constructor, so repeated create()
     * calls return that same instance.
     */
    public static class Builder {
        private BaseAlertDialog baseAlertDialog;

        public Builder(Context context) {
            baseAlertDialog = new BaseAlertDialog(context);
        }

        public BaseAlertDialog create() {
            return baseAlertDialog;
        }

        public Builder isCancelbold(boolean isCancelBold) {
            baseAlertDialog.isCancelBold = isCancelBold;
            return this;
        }

        public Builder isLeft(boolean isLeft) {
            baseAlertDialog.isLeft = isLeft;
            return this;
        }

        /**
         * Only stores the texts and the callback; nothing appears until show() is called on the
         * created dialog.
         */
        public Builder show(String title, String msg, String cancel, String sure, IDialogTwoView iDialogView) {
            baseAlertDialog.msg = msg;
            baseAlertDialog.titleStr = title;
            baseAlertDialog.cancelStr = cancel;
            baseAlertDialog.sureStr = sure;
            baseAlertDialog.iDialogView = iDialogView;
            return this;
        }
    }
}
