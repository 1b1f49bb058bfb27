/*
 * Stand-in for Unity Mediation (com.unity3d.mediation), which no registry serves: a plain ad
 * service that lets the app run. Not the real SDK.
 */
package com.unity3d.mediation;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.unity3d.mediation.errors.LoadError;

/** A banner: a grey 320x50 dp placeholder with the word "Ad"; a load answers on the main looper. */
public class BannerAdView extends FrameLayout {
    private final String adUnitId;
    private IBannerAdViewListener listener;

    public BannerAdView(Activity activity, String adUnitId, BannerAdViewSize size) {
        super(activity);
        this.adUnitId = adUnitId;
        setBackgroundColor(Color.LTGRAY);
        TextView text = new TextView(activity);
        text.setText("Ad");
        text.setTextColor(Color.BLACK);
        text.setGravity(Gravity.CENTER);
        addView(text, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        float dp = activity.getResources().getDisplayMetrics().density;
        setLayoutParams(new LayoutParams(Math.round(320 * dp), Math.round(50 * dp)));
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setListener(IBannerAdViewListener listener) {
        this.listener = listener;
    }

    public void load() {
        UnityMediation.post(() -> {
            if (UnityMediation.fail) {
                listener.onBannerAdViewFailedLoad(this, LoadError.NO_FILL, "no fill");
            } else {
                listener.onBannerAdViewLoaded(this);
            }
        });
    }

    public void destroy() {
        removeAllViews();
    }
}
