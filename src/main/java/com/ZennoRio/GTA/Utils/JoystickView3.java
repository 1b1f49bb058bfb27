/*
 * Turns touches on the view into joystick readings for an OnJoystickListener; the view draws
 * nothing beyond the base View. onLayout derives the centre, two radii and a vibration step from
 * the measured size, and init puts every tracked point at the centre, so readings depend on a
 * prior layout pass. Down and move events set currentX/Y, bounded by maxRanger, and currentX2/Y2,
 * bounded by maxRanger2; other actions return both to the centre. The listener gets the offset
 * from the centre divided by maxRanger, plus a vibration callback on large jumps.
 */
package com.ZennoRio.GTA.Utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.ZennoRio.GTA.Config;

public class JoystickView3 extends View {

    public JoystickView3(Context context) {
        super(context);
        this.context = context;
    }

    public JoystickView3(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public JoystickView3(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }


    public Context context;
    public interface OnJoystickListener {
        void onPosition(float x, float y);
        void onVibrator();
    }

    /**
     * Distance along either axis the reported point must travel from lastVibX/lastVibY before
     * onVibrator fires again; set to one sixth of the view height.
     */
    private float vibratorRanger;
    float lastVibX, lastVibY;
    private Bitmap mDirectionBmp;
    public float initX, initY, currentX, currentY, currentX2, currentY2;
    public static Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public int viewSize, pointSize;
    private float viewSizeW, viewSizeH;
    /**
     * Radius for currentX/Y and divisor for the reported offset; onLayout lowers it to a quarter
     * of the height, while maxRanger2 is lowered to a third and only bounds currentX2/Y2.
     */
    private float maxRanger = 150;
    public float maxRanger2 = 150;



    float lastX, lastY;


    public Bitmap map;

    /**
     * Returns a new filtered bitmap scaled separately on each axis, e.g. 200x100 to 100x100 uses
     * factors 0.5 and 1.0.
     */
    public Bitmap zoomImg(Bitmap bm, int newWidth, int newHeight) {
        int width = bm.getWidth();
        int height = bm.getHeight();
        Matrix matrix = new Matrix();
        float scaleWidth = ((float) newWidth) / width;
        float scaleHeight = ((float) newHeight) / height;
        matrix.postScale(scaleWidth, scaleHeight);
        return Bitmap.createBitmap(bm, 0, 0, width, height, matrix, true);
    }

    /**
     * The limits are only ever lowered here, so a later, taller layout keeps the smaller radius.
     * Example: 300x400 gives centre (150,200), maxRanger 100, maxRanger2 about 133 and
     * vibratorRanger about 67.
     */
    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        viewSize = getMeasuredWidth();
        pointSize = viewSize / 3;

        viewSizeW = getMeasuredWidth();
        viewSizeH = getMeasuredHeight();

        vibratorRanger = viewSizeH / 6;
        if (maxRanger > viewSizeH/4) maxRanger = viewSizeH/4;
        if (maxRanger2 > viewSizeH/3) maxRanger2 = viewSizeH/3;
        init();
    }
    public void init() {

        lastX = currentX = currentX2 = initX = viewSizeW / 2;
        lastY = currentY = currentY2 = initY = viewSizeH / 2;
    }
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);


    }

    public OnJoystickListener mListener;
    public void setOnJoystickListener(OnJoystickListener mListener){
        this.mListener = mListener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // While Config.s_keyboard is set, returning false leaves the gesture unconsumed and no
        // reading is sent.
        if (Config.s_keyboard) return false;
        if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE) {
            currentX = event.getX();
            currentY = event.getY();
            currentX2 = event.getX();
            currentY2 = event.getY();

            // Beyond maxRanger the touch is replaced by the point RoundCalculator returns for that
            // radius from the centre; the next check does the same for maxRanger2 independently.
            if (((float) RoundCalculator.calTwoPointDistant(initX, initY, event.getX(), event.getY())) > maxRanger) {
                float resultP[] = RoundCalculator.calPointLocationByAngle(initX, initY, event.getX(), event.getY(), maxRanger);
                currentX = resultP[0];
                currentY = resultP[1];
                Log.e("currentXY1", "...x=" + currentX2 + ",y=" + currentY2+",maxRanger2="+maxRanger2);
            }

            if (((float) RoundCalculator.calTwoPointDistant(initX, initY, event.getX(), event.getY())) > maxRanger2) {
                float resultP[] = RoundCalculator.calPointLocationByAngle(initX, initY, event.getX(), event.getY(), maxRanger2);
                currentX2 = resultP[0];
                currentY2 = resultP[1];

            }
        }
        else {

            // Up, cancel and any other action snap both points to the centre, so the listener
            // receives (0, 0).
            currentX = currentX2 = initX;
            currentY = currentY2 = initY;

        }

        if (mListener != null) {
            // With the 300x400 example, a touch at (200,200) is 50 from the centre and reports
            // (0.5, 0).
            mListener.onPosition((currentX - initX)/maxRanger, (currentY - initY)/maxRanger);
            lastX = currentX;
            lastY = currentY;
            // 振动
            if (Math.abs(lastX - lastVibX) > vibratorRanger || Math.abs(currentY - lastVibY) > vibratorRanger) {
                mListener.onVibrator();
                lastVibX = currentX;
                lastVibY = currentY;
            }
        }
        invalidate();
        // Returning true keeps later move and up events of the gesture coming to this view.
        return true;
    }
}
