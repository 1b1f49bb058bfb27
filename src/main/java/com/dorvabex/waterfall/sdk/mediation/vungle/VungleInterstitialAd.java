/*
 * Adapts a Vungle interstitial placement to the waterfall InterstitialAd contract. load() applies
 * the same gates as the banner adapter (SDK initialized, placement id set, free slot in
 * VungleManager), calls Vungle.loadAd and returns a future settled by the load callback. On
 * success the ad takes the placement's slot and sets loadCounted. show() plays the cached ad full
 * screen and forwards start, click, dismissal and failure events to fullScreenAdListener.
 * Dismissal or a playback error returns the slot, as does release(), with loadCounted keeping it
 * to a single return.
 */
package com.dorvabex.waterfall.sdk.mediation.vungle;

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
import com.vungle.warren.AdConfig;
import com.vungle.warren.LoadAdCallback;
import com.vungle.warren.PlayAdCallback;
import com.vungle.warren.Vungle;
import com.vungle.warren.error.VungleException;

public class VungleInterstitialAd extends InterstitialAd {
    private static final String TAG = "VungleInterstitialAd";
    // Set while this ad holds the placement's load slot.
    private boolean loadCounted;

    public VungleInterstitialAd(AdStatus adStatus, AdScene adScene, AdCell adCell, ISdkAdLoadListener listener) {
        super(adStatus, adScene, adCell, listener);
    }

    @Override
    public ListenableFuture<Boolean> load() {
        // Failed preconditions return a completed false future before onAdRequest is sent, so no
        // request is reported for them.
        if (AdManager.getInstance().isSdkNotInitialized(adCell.getAdPlatform())) {
            Log.e(TAG, "Tried to load interstitial ad before sdk initialized.");
            return Futures.immediateFuture(false);
        }
        if (adCell.getPlacementID().isEmpty()) {
            Log.e(TAG, "Tried to load interstitial ad with empty placement id.");
            return Futures.immediateFuture(false);
        }
        // With a limit of one per placement, a new load is refused while an earlier loaded or
        // showing ad still holds the slot.
        if (VungleManager.getInstance().reachedMaxLoadCount(adCell.getPlacementID())) {
            Log.w(TAG, "InterstitialAd placement id has reached the maximum number of loads." + "(" +adCell+")");
            return Futures.immediateFuture(false);
        }

        Log.d(TAG, "InterstitialAd loading..." + "(" + adCell.getPlacementID() + ")");
        if (sdkAdLoadListener != null) {
            sdkAdLoadListener.onAdRequest(adScene, adCell);
        }
        SettableFuture<Boolean> future = SettableFuture.create();

        // The SDK keeps the loaded ad under the placement id; show() later checks and plays it by
        // that same id rather than through anything stored on this object.
        Vungle.loadAd(adCell.getPlacementID(), new LoadAdCallback() {
            @Override
            public void onAdLoad(String placementId) {
                Log.i(TAG, "InterstitialAd loaded." + "(" + placementId + ")");
                if (sdkAdLoadListener != null) {
                    sdkAdLoadListener.onAdLoaded(VungleInterstitialAd.this);
                }
                // Counting only on success keeps failed loads from occupying the slot.
                VungleManager.getInstance().increaseLoadCount(adCell.getPlacementID());
                loadCounted = true;
                future.set(true);
            }

            @Override
            public void onError(String placementId, VungleException exception) {
                Log.e(TAG, "InterstitialAd failed to load: " + exception.getLocalizedMessage() + "(" + placementId + ")");
                if (sdkAdLoadListener != null) {
                    sdkAdLoadListener.onAdFailedToLoad(VungleInterstitialAd.this, exception.getLocalizedMessage());
                }
                // Nothing was added for this load, so release() leaves the count alone.
                release();
                future.set(false);
            }
        });

        return future;
    }

    @Override
    public void show() {
        // show() can run without a successful load, so the id is checked again before calling the
        // SDK.
        if (adCell.getPlacementID().isEmpty()) {
            Log.e(TAG, "Tried to show interstitial ad with empty placement id.");
            return;
        }
        // These early returns send no callback to fullScreenAdListener and record no frequency.
        if (!Vungle.canPlayAd(adCell.getPlacementID())) {
            Log.e(TAG, "Tried to show interstitial ad before it's ready." + "(" + adCell+ ")");
            return;
        }

        Log.d(TAG, "InterstitialAd show." + "(" + adCell+ ")");
        // A plain new AdConfig() passes no extra play options.
        Vungle.playAd(adCell.getPlacementID(), new AdConfig(), new PlayAdCallback() {
            @Override
            public void onAdStart(String placementId) {
                if (fullScreenAdListener != null) {
                    fullScreenAdListener.onAdShowedFullScreenContent(VungleInterstitialAd.this);
                }
            }

            @Override
            public void onAdEnd(String placementId, boolean completed, boolean isCTAClicked) {

            }

            @Override
            public void onAdEnd(String placementId) {
                if (fullScreenAdListener != null) {
                    fullScreenAdListener.onAdDismissedFullScreenContent(VungleInterstitialAd.this);
                }
                // Frequency is recorded only on dismissal, so a playback that fails through
                // onError does not count toward the scene's frequency.
                adStatus.setFrequency(adScene);
                // Dismissal gives back the slot taken at load so that the placement can be loaded
                // again; a later release() does not give it back twice.
                decreaseLoadCount();
            }

            @Override
            public void onAdClick(String placementId) {
                if (fullScreenAdListener != null) {
                    fullScreenAdListener.onAdClicked(VungleInterstitialAd.this);
                }
            }

            @Override
            public void onAdLeftApplication(String placementId) {

            }

            @Override
            public void onAdRewarded(String placementId) {

            }

            @Override
            public void onAdViewed(String placementId) {

            }

            @Override
            public void onError(String placementId, VungleException exception) {
                if (fullScreenAdListener != null) {
                    fullScreenAdListener.onAdFailedToShowFullScreenContent(VungleInterstitialAd.this, exception.getLocalizedMessage());
                }
                // A failed playback returns the slot as dismissal does, so the placement can be
                // loaded again.
                decreaseLoadCount();
            }

            @Override
            public void creativeId(String creativeId) {

            }
        });
    }

    @Override
    public void release() {
        // No view is held here, so releasing only gives the slot back if this ad still has it.
        decreaseLoadCount();
    }

    /**
     * Whichever of onAdEnd, onError and release() runs first after a successful load lowers the
     * count; the cleared flag makes the rest do nothing.
     */
    private void decreaseLoadCount() {
        if (loadCounted) {
            loadCounted = false;
            VungleManager.getInstance().decreaseLoadCount(adCell.getPlacementID());
        }
    }
}
