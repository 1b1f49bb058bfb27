/*
 * Loads and shows a Unity Mediation banner for one placement, turning Unity's callback listener
 * into the future-based BannerAd contract. load checks the bound activity, SDK initialization and
 * placement id, then creates the view and returns a future that the load-success or load-failure
 * callback completes. show hands the loaded view to the caller and records the scene's frequency.
 * release destroys the view, and a failed load calls release too.
 */
package com.dorvabex.waterfall.sdk.mediation.unity;

import android.app.Activity;
import android.util.Log;
import android.view.ViewGroup;

import com.dorvabex.waterfall.sdk.AdManager;
import com.dorvabex.waterfall.sdk.AdStatus;
import com.dorvabex.waterfall.sdk.BannerAd;
import com.dorvabex.waterfall.sdk.config.AdCell;
import com.dorvabex.waterfall.sdk.config.AdScene;
import com.dorvabex.waterfall.sdk.listeners.ISdkAdLoadListener;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.SettableFuture;
import com.unity3d.mediation.BannerAdView;
import com.unity3d.mediation.BannerAdViewSize;
import com.unity3d.mediation.IBannerAdViewListener;
import com.unity3d.mediation.errors.LoadError;

public class UnityBannerAd extends BannerAd {
    private static final String TAG = "UnityBannerAd";

    /**
     * Set by load and cleared by release. show returns null while it is null, for example before
     * loading or after a failed load.
     */
    private BannerAdView bannerView;

    public UnityBannerAd(AdStatus adStatus, AdScene adScene, AdCell adCell, ISdkAdLoadListener sdkAdLoadListener) {
        super(adStatus, adScene, adCell, sdkAdLoadListener);
    }

    @Override
    public ListenableFuture<Boolean> load() {
        Activity activity = AdManager.getInstance().getActivity();
        if (activity == null) {
            Log.e(TAG, "Tried to load banner ad before activity was bound.");
            // Each failed precondition returns a future already completed with false and does not
            // notify sdkAdLoadListener, so these cases raise no onAdRequest.
            return Futures.immediateFuture(false);
        }

        if (AdManager.getInstance().isSdkNotInitialized(adCell.getAdPlatform())) {
            Log.e(TAG, "Tried to load banner ad before sdk initialized.");
            return Futures.immediateFuture(false);
        }

        if (adCell.getPlacementID().isEmpty()) {
            Log.e(TAG, "Tried to load banner ad with empty placement id.");
            return Futures.immediateFuture(false);
        }

        Log.d(TAG, "BannerAd loading..." + "(" + adCell.getPlacementID() + ")");
        if (sdkAdLoadListener != null) {
            // onAdRequest fires only after every check has passed, just before the view is
            // created.
            sdkAdLoadListener.onAdRequest(adScene, adCell);
        }

        SettableFuture<Boolean> future = SettableFuture.create();
        bannerView = new BannerAdView(AdManager.getInstance().getActivity(), adCell.getPlacementID(), BannerAdViewSize.BANNER);
        // The future stays pending until Unity reports either a successful or a failed load
        // through this listener.
        IBannerAdViewListener bannerAdViewListener = new IBannerAdViewListener() {
            @Override
            public void onBannerAdViewLoaded(BannerAdView bannerAdView) {
                Log.i(TAG, "BannerAd loaded." + "(" + bannerAdView.getAdUnitId() + ")");
                if (sdkAdLoadListener != null) {
                    sdkAdLoadListener.onAdLoaded(UnityBannerAd.this);
                }

                // Listeners are notified before the future completes, so they run before anything
                // chained on the future.
                future.set(true);
            }

            @Override
            public void onBannerAdViewFailedLoad(BannerAdView bannerAdView, LoadError loadError, String message) {
                Log.e(TAG, "BannerAd failed to load: " + loadError + ", " + message + "(" + bannerAdView.getAdUnitId() + ")");
                if (sdkAdLoadListener != null) {
                    sdkAdLoadListener.onAdFailedToLoad(UnityBannerAd.this, message);
                }

                // The failed view is destroyed and bannerView cleared before the future reports
                // false, so a later show returns null.
                release();
                future.set(false);
            }

            @Override
            public void onBannerAdViewClicked(BannerAdView bannerAdView) {
                if (bannerAdListener != null) {
                    bannerAdListener.onAdClicked(UnityBannerAd.this);
                }
            }

            @Override
            public void onBannerAdViewRefreshed(BannerAdView bannerAdView, LoadError loadError, String message) {
                // Refresh events, whether or not they carry an error, are only logged. They
                // neither notify listeners nor touch the future.
                Log.i(TAG, "BannerAd refreshed. error: " + loadError + ", message: " + message);
            }
        };
        bannerView.setListener(bannerAdViewListener);
        bannerView.load();

        return future;
    }

    @Override
    public ViewGroup show() {
        Log.d(TAG, "BannerAd show: " + bannerView);
        // The impression callback and the frequency record fire on every call that returns a view,
        // before the caller attaches that view.
        if (bannerView != null) {
            if (bannerAdListener != null) {
                bannerAdListener.onAdImpression(this);
            }

            adStatus.setFrequency(adScene);
            return bannerView;
        }

        return null;
    }

    @Override
    public void release() {
        Log.d(TAG, "BannerAd release: " + bannerView);
        if (bannerView != null) {
            // Clearing the field after destroy makes a repeated release a no-op.
            bannerView.destroy();
            bannerView = null;
        }
    }
}
