/*
 * A text view used as an on-screen key that carries its layout data (index, name, SX/SY/SW/SH, two
 * image strings and Scale) for callers to read back through getters. Touch handling has two modes
 * chosen by Config.s_keyboard on each move: when set, dragging past 10px repositions the view and
 * the final up is withheld; otherwise down, moves past 10px and up are forwarded to the
 * OnClickCallBackListener. Every event resets Config.keyEvent_time to 0 and is consumed.
 */
package com.ZennoRio.GTA.Utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import com.ZennoRio.GTA.Config;

public class KeyButton extends AppCompatTextView {
    public interface OnClickCallBackListener{
        void onActionDown(MotionEvent event);
        void onActionMove(MotionEvent event);
        void onActionUp();
    }
    public interface ViewChangMsgListener {
        public void changTexture(String imageUrl);
        public void showDeletPopup(String keyIndex);
        public void showDeletPopup(KeyButton keyButton);
        public void showFloatPopup();
    }
    public interface virtualHandleChangeListener{
        public void layerBtnSetVisible(int visible);

    }
    public interface virtualKeyboardChangeListener{
        void removeChild(View keyButton);

        void hideDirection();
    }
    private ViewChangMsgListener  viewChangMsgListener;
    private OnClickCallBackListener mListener;
    boolean isMove = false;
    /**
     * View position and screen touch point captured at ACTION_DOWN; a drag places the view at the
     * start position plus the finger's raw displacement.
     */
    private float mOriginalX,mOriginalY,mOriginalRawX,mOriginalRawY;
    /**
     * Touch point in the view's own coordinates at ACTION_DOWN, the origin of the 10px move
     * threshold outside s_keyboard mode.
     */
    public float touchInitX, touchInitY;
    private String KeyIndex,KeyName;
    private int SX;
    private int SY;
    private int SW;
    private int SH;
    private float Scale;
    private String SelectedImage;
    private String KeyImage;

    /**
     * Both constructors only store the given key data; nothing is derived from it here.
     */
    public KeyButton(Context context,String KeyIndex,String KeyName,int SX,int SY,int SW,int SH, String SelectedImage,String KeyImage,float Scale) {
        super(context);
        this.KeyIndex = KeyIndex;
        this.KeyName = KeyName;
        this.SX = SX;
        this.SY = SY;
        this.SW = SW;
        this.SH = SH;
        this.SelectedImage = SelectedImage;
        this.KeyImage = KeyImage;
        this.Scale = Scale;
    }

    public KeyButton(Context context, AttributeSet attrs,String KeyIndex,String KeyName,int SX,int SY,int SW,int SH, String SelectedImage,String KeyImage,float Scale) {
        super(context, attrs);
        this.KeyIndex = KeyIndex;
        this.KeyName = KeyName;
        this.SX = SX;
        this.SY = SY;
        this.SW = SW;
        this.SH = SH;
        this.SelectedImage = SelectedImage;
        this.KeyImage = KeyImage;
        this.Scale = Scale;
    }
    @Override
    public boolean onTouchEvent(MotionEvent event) {

        Config.keyEvent_time = 0;
        switch (event.getAction()){
            case MotionEvent.ACTION_DOWN:
                mOriginalX = getX();
                mOriginalY = getY();
                mOriginalRawX = event.getRawX();
                mOriginalRawY = event.getRawY();

                touchInitX = event.getX();
                touchInitY = event.getY();

                // Cleared at each new gesture, so a drag in an earlier gesture never suppresses
                // this one's up callback.
                isMove = false;
                if(mListener != null){
                    mListener.onActionDown(event);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // Only a drag in s_keyboard mode sets isMove, so outside that mode onActionUp
                // fires even after move callbacks; cancel is reported the same way as up.
                if(!isMove){
                    if(mListener != null){
                        mListener.onActionUp();
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (Config.s_keyboard) {
                    // A 10px threshold from the initial touch separates a tap from a drag, so small
                    // finger jitter is ignored; raw coordinates, as the view follows the finger.
                    if (Math.abs(event.getRawX() - mOriginalRawX) > 10 || Math.abs(event.getRawY() - mOriginalRawY) > 10) {
                        isMove = true;
                        // Example: view at x=100, down at raw x=300, move to raw x=340 gives
                        // setX(140). The test is against the start point, so once the finger
                        // returns within 10px the view stays where it was last placed.
                        setX(mOriginalX + event.getRawX() - mOriginalRawX);
                        setY(mOriginalY + event.getRawY() - mOriginalRawY);
                    }
                } else {
                    // A down at (20,20) and a move to (25,32) passes because dy is 12, and every
                    // later move outside that box is forwarded too.
                    if (Math.abs(event.getX() - touchInitX) > 10 || Math.abs(event.getY() - touchInitY) > 10) {
                        if(mListener != null) {
                            mListener.onActionMove(event);
                        }
                    }
                }
                break;
        }
        // Returning true for every action keeps the whole gesture coming to this view.
        return true;
    }

    public void setOnClickCallBackListener(OnClickCallBackListener listener){
        this.mListener = listener;
    }

    public void keyBoardDelectListener(ViewChangMsgListener viewChangMsgListener) {
        this.viewChangMsgListener = viewChangMsgListener;
    }

    public void setPosition(float x, float y) {
        setX(x);
        setY(y);
    }

    public String getKeyIndex() {
        return KeyIndex;
    }

    public String getKeyName() {
        return KeyName;
    }

    public int getSX() {
        return SX;
    }

    public int getSY() {
        return SY;
    }

    public int getSW() {
        return SW;
    }

    public int getSH() {
        return SH;
    }

    public String getSelectedImage() {
        return SelectedImage;
    }

    public String getKeyImage() {
        return KeyImage;
    }

    public float getScale() {
        return Scale;
    }
}
