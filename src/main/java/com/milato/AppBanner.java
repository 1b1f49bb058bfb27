/*
 * Loads a banner ad a few seconds after an activity asks for one and overlays it on that
 * activity's content view. scheduleBannerLoad posts a delayed load, loadBannerAd gets a BannerAd
 * from the SDK, and on the UI thread it releases any earlier banner, shows the new one and calls
 * attachBannerView. attachBannerView sizes the banner as 320x50 dp, places it at the top or bottom
 * from the SDK's banner scene, then adds it to the root layout. Load, display and click results go
 * to ReportManager under the banner prefix. A delayed helper can later reset child margins and
 * remove the banner.
 */
package com.milato;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dorvabex.waterfall.sdk.Ad;
import com.dorvabex.waterfall.sdk.BannerAd;
import com.dorvabex.waterfall.sdk.WaterfallAds;
import com.dorvabex.waterfall.sdk.config.AdScene;
import com.dorvabex.waterfall.sdk.listeners.IAdLoadListener;
import com.dorvabex.waterfall.sdk.listeners.IBannerAdListener;

import java.lang.ref.WeakReference;
import java.util.HashMap;

/**
 * Singleton so that the current BannerAd and its view persist across loads and a newer load can
 * release the older banner.
 */
public class AppBanner {
    private static final String TAG = "banner_";

    private static final AppBanner BANNER_AD_DELEGATE = new AppBanner();

    private TextView testView;
    /**
     * The banner from the latest successful load; a new load releases it, and a failed show sets
     * it to null.
     */
    private BannerAd bannerAd;
    /**
     * View returned by bannerAd.show(); attachBannerView positions and adds this view, so it must
     * be set before that call.
     */
    private ViewGroup bannerView;

    /**
     * Milliseconds to wait after addBannerAd before the banner load starts.
     */
    private static final int BANNER_DELAY = 3000;

    private AppBanner() {

    }

    public static AppBanner getInstance() {
        return BANNER_AD_DELEGATE;
    }

    public static void addBannerAd(Activity activity) {
        AppBanner.getInstance().scheduleBannerLoad(activity);
    }

    /**
     * Only posts the load; the Activity is held weakly so the 3 s wait does not keep it alive, and
     * the load is skipped if it is gone or destroyed by then.
     */
    private void scheduleBannerLoad(Activity activity) {
        Log.e(TAG, "addBannerAd");

        if (activity == null) {
            return;
        }

        try {
            WeakReference<Activity> activityRef = new WeakReference<>(activity);
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    Activity tempActivity = activityRef.get();
                    if (tempActivity != null && !tempActivity.isDestroyed()) {
                        loadBannerAd(tempActivity);
                    }
                }
            }, BANNER_DELAY);
        } catch (Throwable throwable) {
            Log.e(TAG, "addBannerAd throwable: " + throwable);
        }

        // Reported as soon as the load is scheduled, even if the delayed load is later skipped.
        ReportManager.getInstance().reportEvent(AdManager.BANNER, "add_banner", null);

    }

    /**
     * Must run on the UI thread with bannerView already set; any failure, including a null
     * bannerView, is caught and logged so the host activity keeps running.
     */
    private void attachBannerView(Activity activity) {
        try {
            Log.e(TAG, "addBannerAd2");
            if (activity == null) {
                return;
            }

            // android.R.id.content is the FrameLayout that holds the activity's own layout, so the
            // banner overlays the game instead of replacing it.
            FrameLayout rootLayout = activity.findViewById(android.R.id.content);
            if (rootLayout == null) {
                return;
            }

            Log.e(TAG, WaterfallAds.getBannerAdScene().toString() + WaterfallAds.getBannerAdScene().getId());
            // Only TOP and BOTTOM can come from here: the bottom banner scene gives BOTTOM and
            // every other scene gives TOP.
            int gravity = WaterfallAds.getBannerAdScene() == AdScene.AD_SCENE_BANNER_BOTTOM ? Gravity.BOTTOM : Gravity.TOP;

            int bannerHeightPx = getBannerHeightPx(activity);
            int bannerWidthPx = getBannerWidthPx(activity);
            Log.e(TAG, "bannerHeightPx " + bannerHeightPx);
            setAdViewPosition(rootLayout, gravity, bannerView, bannerHeightPx, bannerWidthPx);

            // add ad view to the game layout
            rootLayout.addView(bannerView);
        } catch (Throwable throwable) {
            Log.e(TAG, "addBannerAd throwable: " + throwable);
        }
    }

    /**
     * Converts 320 dp to pixels and truncates; at density 2.0 this is 640 px. The height below is
     * 50 dp, or 100 px at that density.
     */
    private int getBannerWidthPx(Context context) {
        float w = 320;
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, w, context.getResources().getDisplayMetrics());
    }

    private int getBannerHeightPx(Context context) {
        float h = 50;
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, h, context.getResources().getDisplayMetrics());
    }

    /**
     * Applies the margin to every direct child of rootLayout; each child's params must be
     * MarginLayoutParams or the cast throws. Gravity values other than start, left, end, right and
     * top set the bottom margin.
     */
    private void setGameViewMargin(ViewGroup rootLayout, int gravity, int bannerHeightPx) {
        // set ad margin to the game layout or the game views
        for (int i = 0; i < rootLayout.getChildCount(); ++i) {
            View view = rootLayout.getChildAt(i);
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            switch (gravity) {
                case Gravity.START:
                case Gravity.LEFT:
                    // left
                    params.leftMargin = bannerHeightPx;
                    break;
                case Gravity.END:
                case Gravity.RIGHT:
                    // right
                    params.rightMargin = bannerHeightPx;
                    break;
                case Gravity.TOP:
                    // top
                    params.topMargin = bannerHeightPx;
                    break;
                default:
                    // bottom
                    params.bottomMargin = bannerHeightPx;
                    break;
            }
        }
    }

    /**
     * Moves the view with setX/setY instead of layout params, using the root's measured size.
     * Example with root 1080x1920 and banner 640x100: bottom gives x = 540 - 320 = 220 and y =
     * 1920 - 100 - 20 = 1800; top gives x = 220 and y = 20.
     */
    private void setAdViewPosition(FrameLayout rootLayout, int gravity, ViewGroup adView, int bannerHeightPx, int bannerWidthPx) {
        // set ad view gravity
        int rootWidth = rootLayout.getMeasuredWidth();
        int rootHeight = rootLayout.getMeasuredHeight();
        // Pivot is the root's center, so a sideways rotation turns the banner around that point
        // and not around the banner's own center.
        adView.setPivotX(rootWidth / 2);
        adView.setPivotY(rootHeight / 2);

        Log.e(TAG, "rootLayout size: " + rootWidth + "x" + rootHeight);

        switch (gravity) {
            case Gravity.START:
            case Gravity.LEFT:
                // left
                adView.setRotation(270);
                // With root width 1080 and banner height 100, x = -540 + 50 = -490; the right-side
                // case gives 540 - 50 = 490.
                adView.setX(-rootWidth / 2 + bannerHeightPx / 2);
                break;
            case Gravity.END:
            case Gravity.RIGHT:
                // right
                adView.setRotation(270);
                adView.setX(rootWidth / 2 - bannerHeightPx / 2);
                break;
            case Gravity.TOP:
                // top
                adView.setX(rootWidth / 2 - bannerWidthPx / 2);
                adView.setY(20);
                break;
            default:
                // bottom
                adView.setX(rootWidth / 2 - bannerWidthPx / 2);
                adView.setY(rootHeight - bannerHeightPx - 20);
                break;
        }
    }

    /**
     * Posts a delayed task that resets every child margin of the root to 0 and removes the ad
     * view; weak references let both views be collected before the delay ends, and each step runs
     * only for the views still alive.
     */
    private void delayToHide(FrameLayout rootLayout, final int gravity, ViewGroup adView, final int hideDuration) {
        // remove the ad view and reset the margin after the ad shows for some time
        Log.e(TAG, "delayToHide hideDuration " + hideDuration);
        final WeakReference<ViewGroup> adViewRef = new WeakReference<>(adView);
        final WeakReference<ViewGroup> rootLayoutRef = new WeakReference<>(rootLayout);
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                ReportManager.getInstance().reportEvent(AdManager.BANNER, "delay_to_hide", null);
                ViewGroup tmpAdView = adViewRef.get();
                if (tmpAdView != null) {
                    Log.e(TAG, "adView.stopAutoRefresh()");
                }
                ViewGroup tmpRootLayout = rootLayoutRef.get();
                if (tmpRootLayout != null) {
                    setGameViewMargin(tmpRootLayout, gravity, 0);
                }
                if (tmpRootLayout != null && tmpAdView != null) {
                    tmpRootLayout.removeView(tmpAdView);
                    Log.e(TAG, "rootLayout.removeView(adView)");
                }
            }
        }, hideDuration);
    }

    /**
     * Asks the SDK for a banner in its current banner scene. Success is handled on the UI thread
     * of the given activity because it touches views; a failed load only reports "ad_load_failed",
     * with platform and placement if the ad is known.
     */
    private void loadBannerAd(Activity activity) {
        WaterfallAds.loadBannerAd(WaterfallAds.getBannerAdScene(), new IAdLoadListener() {
            @Override
            public void onAdLoaded(Ad ad) {
                activity.runOnUiThread(() -> {
                    if (ad instanceof BannerAd) {
                        // Only BannerAd results are shown; other Ad types are ignored but still
                        // log success. A banner from an earlier load is released first.
                        if (bannerAd != null) {
                            bannerAd.release();
                        }
                        bannerAd = (BannerAd) ad;
                        setBannerListener(bannerAd);
                        bannerView = bannerAd.show();
                        Log.e(TAG, "" + bannerView.getChildCount());
                        HashMap<String, Object> params = new HashMap<>();
                        params.put("ad_plat", "" + ad.getAdPlatform());
                        params.put("ad_id", "" + ad.getPlacementID());
                        ReportManager.getInstance().reportEvent(AdManager.BANNER, "ad_loaded", params);
                        AppBanner.getInstance().attachBannerView(activity);
                    }
                    Log.e(TAG, "banner load success");
                });
            }

            @Override
            public void onAdFailedToLoad(Ad ad, String strErrMsg) {
                Log.e(TAG, "banner load fail" + strErrMsg);
                HashMap<String, Object> params = new HashMap<>();
                if (ad != null) {
                    params.put("ad_plat", "" + ad.getAdPlatform());
                    params.put("ad_id", "" + ad.getPlacementID());
                }
                ReportManager.getInstance().reportEvent(AdManager.BANNER, "ad_load_failed", params);
            }
        });
    }

    /**
     * Display and click events are reported with platform and placement; a failed show clears the
     * bannerAd field and releases the ad so the next load does not release it again.
     */
    private void setBannerListener(BannerAd ad) {
        ad.setBannerAdListener(new IBannerAdListener() {
            @Override
            public void onAdImpression(Ad ad) {

            }

            @Override
            public void onAdFailedToShow(Ad ad, String strErrMsg) {
                bannerAd = null;
                ad.release();
                Log.e(TAG, "banner show fail" + strErrMsg);
                ReportManager.getInstance().reportEvent(AdManager.BANNER, "ad_display_failed", null);
            }

            @Override
            public void onAdOpened(Ad ad) {
                HashMap<String, Object> params = new HashMap<>();
                if (ad != null) {
                    params.put("ad_plat", "" + ad.getAdPlatform());
                    params.put("ad_id", "" + ad.getPlacementID());
                }
                ReportManager.getInstance().reportEvent(AdManager.BANNER, "ad_displayed", params);
            }

            @Override
            public void onAdClicked(Ad ad) {
                HashMap<String, Object> params = new HashMap<>();
                if (ad != null) {
                    params.put("ad_plat", "" + ad.getAdPlatform());
                    params.put("ad_id", "" + ad.getPlacementID());
                }
                ReportManager.getInstance().reportEvent(AdManager.BANNER, "ad_click", params);
            }

            @Override
            public void onAdClosed(Ad ad) {

            }
        });
    }
}
