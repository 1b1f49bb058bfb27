/*
 * Loads and shows a Unity Mediation interstitial for one placement, while a per-placement count in
 * UnityManager caps how many loaded interstitials exist at once. load runs the activity,
 * initialization and placement checks, then the cap check, and returns a future that Unity's load
 * callbacks complete. A successful load takes a slot. Closing the ad, a failed show or release
 * gives the slot back through decreaseLoadCount, and the loadCounted flag limits that to once per
 * successful load.
 */
package com.dorvabex.waterfall.sdk.mediation.unity;

import android.app.Activity;
import android.util.Log;

import com.dorvabex.waterfall.sdk.AdManager;
import com.dorvabex.waterfall.sdk.AdStatus;
import com.dorvabex.waterfall.sdk.InterstitialAd;
import com.dorvabex.waterfall.sdk.config.AdCell;
import com.dorvabex.waterfall.sdk.config.AdScene;
import com.dorvabex.waterfall.sdk.listeners.ISdkAdLoadListener;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.SettableFuture;
import com.unity3d.mediation.IInterstitialAdLoadListener;
import com.unity3d.mediation.IInterstitialAdShowListener;
import com.unity3d.mediation.errors.LoadError;
import com.unity3d.mediation.errors.ShowError;

public class UnityInterstitialAd extends InterstitialAd {
    private static final String TAG = "UnityInterstitialAd";

    /**
     * Unity's own class is written fully qualified because this class has the same simple name.
     */
    private com.unity3d.mediation.InterstitialAd interstitialAd;
    // Set while this ad holds the placement's load slot.
    private boolean loadCounted;

    public UnityInterstitialAd(AdStatus adStatus, AdScene adScene, AdCell adCell, ISdkAdLoadListener sdkAdLoadListener) {
        super(adStatus, adScene, adCell, sdkAdLoadListener);
    }

    @Override
    public ListenableFuture<Boolean> load() {
        Activity activity = AdManager.getInstance().getActivity();
        if (activity == null) {
            Log.e(TAG, "Tried to load interstitial ad before activity was bound.");
            return Futures.immediateFuture(false);
        }

        if (AdManager.getInstance().isSdkNotInitialized(adCell.getAdPlatform())) {
            Log.e(TAG, "Tried to load interstitial ad before sdk initialized.");
            return Futures.immediateFuture(false);
        }

        if (adCell.getPlacementID().isEmpty()) {
            Log.e(TAG, "Tried to load interstitial ad with empty placement id.");
            return Futures.immediateFuture(false);
        }

        // With UnityManager's cap of 1, a second interstitial for the same placement is refused
        // while the first is still loaded and not yet closed or released.
        if (UnityManager.getInstance().reachedMaxLoadCount(adCell.getPlacementID())) {
            Log.w(TAG, "InterstitialAd placement id has reached the maximum number of loads.");
            return Futures.immediateFuture(false);
        }

        Log.d(TAG, "InterstitialAd loading..." + "(" + adCell.getPlacementID() + ")");
        if (sdkAdLoadListener != null) {
            sdkAdLoadListener.onAdRequest(adScene, adCell);
        }

        SettableFuture<Boolean> future = SettableFuture.create();
        interstitialAd = new com.unity3d.mediation.InterstitialAd(AdManager.getInstance().getActivity(), adCell.getPlacementID());
        interstitialAd.load(new IInterstitialAdLoadListener() {
            @Override
            public void onInterstitialLoaded(com.unity3d.mediation.InterstitialAd interstitialAd) {
                Log.i(TAG, "InterstitialAd loaded." + "(" + interstitialAd.getAdUnitId() + ")");
                if (sdkAdLoadListener != null) {
                    sdkAdLoadListener.onAdLoaded(UnityInterstitialAd.this);
                }

                // The count rises only on a successful load. Close, a failed show or release
                // lower it again, once, and only for the ad that raised it.
                UnityManager.getInstance().increaseLoadCount(adCell.getPlacementID());
                // Setting the flag right after the increment pairs this one increment with at most
                // one later decrement.
                loadCounted = true;
                future.set(true);
            }

            @Override
            public void onInterstitialFailedLoad(com.unity3d.mediation.InterstitialAd interstitialAd, LoadError loadError, String message) {
                Log.e(TAG, "InterstitialAd failed to load: " + loadError + ", " + message + "(" + interstitialAd.getAdUnitId() + ")");
                if (sdkAdLoadListener != null) {
                    sdkAdLoadListener.onAdFailedToLoad(UnityInterstitialAd.this, message);
                }

                // release drops the Unity object, but it lowers the count only if loadCounted is
                // set, and a failed load never sets it.
                release();
                future.set(false);
            }
        });

        return future;
    }

    @Override
    public void show() {
        // Only the placement id is checked here, so load must have succeeded first for
        // interstitialAd to be set.
        if (adCell.getPlacementID().isEmpty()) {
            Log.e(TAG, "Tried to show interstitial ad with empty placement id.");
            return;
        }

        Log.d(TAG, "InterstitialAd show");
        interstitialAd.show(new IInterstitialAdShowListener() {
            @Override
            public void onInterstitialShowed(com.unity3d.mediation.InterstitialAd interstitialAd) {
                if (fullScreenAdListener != null) {
                    fullScreenAdListener.onAdShowedFullScreenContent(UnityInterstitialAd.this);
                }
            }

            @Override
            public void onInterstitialClicked(com.unity3d.mediation.InterstitialAd interstitialAd) {
                if (fullScreenAdListener != null) {
                    fullScreenAdListener.onAdClicked(UnityInterstitialAd.this);
                }
            }

            @Override
            public void onInterstitialClosed(com.unity3d.mediation.InterstitialAd interstitialAd) {
                if (fullScreenAdListener != null) {
                    fullScreenAdListener.onAdDismissedFullScreenContent(UnityInterstitialAd.this);
                }

                // Frequency is recorded on close, not when the ad shows, so a failed show does not
                // count toward it.
                adStatus.setFrequency(adScene);
                decreaseLoadCount();
            }

            @Override
            public void onInterstitialFailedShow(com.unity3d.mediation.InterstitialAd interstitialAd, ShowError showError, String message) {
                if (fullScreenAdListener != null) {
                    fullScreenAdListener.onAdFailedToShowFullScreenContent(UnityInterstitialAd.this, message);
                }

                // A failed show frees the slot so that the placement can be loaded again.
                decreaseLoadCount();
            }
        });
    }

    @Override
    public void release() {
        // Dropping the reference makes no call into Unity; the slot is freed through
        // decreaseLoadCount.
        interstitialAd = null;
        decreaseLoadCount();
    }

    private void decreaseLoadCount() {
        // Example: a load succeeds (count 1, flag true), then the ad closes (count 0, flag false).
        // A later release finds the flag false and does nothing, so this ad removes no more than
        // it added.
        if (loadCounted) {
            loadCounted = false;
            UnityManager.getInstance().decreaseLoadCount(adCell.getPlacementID());
        }
    }
}
