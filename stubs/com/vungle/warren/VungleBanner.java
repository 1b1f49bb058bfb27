/*
 * Stand-in for the Vungle SDK (com.vungle.warren), which no registry serves: a plain ad service
 * that lets the app run. Not the real SDK.
 */
package com.vungle.warren;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

/** A banner: a grey 320x50 dp placeholder with the word "Ad". */
public class VungleBanner extends FrameLayout {

    VungleBanner(Context context) {
        super(context);
        setBackgroundColor(Color.LTGRAY);
        TextView text = new TextView(context);
        text.setText("Ad");
        text.setTextColor(Color.BLACK);
        text.setGravity(Gravity.CENTER);
        addView(text, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        float dp = context.getResources().getDisplayMetrics().density;
        setLayoutParams(new LayoutParams(Math.round(320 * dp), Math.round(50 * dp)));
    }

    public void destroyAd() {
        removeAllViews();
    }
}
