/*
 * Adapts a Vungle banner placement to the waterfall BannerAd contract. load() checks that the SDK
 * is initialized, that a placement id is set and that VungleManager still has a free slot for that
 * placement. It then asks the SDK to load and returns a future that the load callback completes
 * with true or false. A successful load takes the placement's slot and sets loadCounted. show()
 * then fetches the banner view, records display frequency and forwards playback events to
 * bannerAdListener, and the slot comes back through decreaseLoadCount() when playback ends or
 * fails, or on release().
 */
package com.dorvabex.waterfall.sdk.mediation.vungle;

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
import com.vungle.warren.AdConfig;
import com.vungle.warren.BannerAdConfig;
import com.vungle.warren.Banners;
import com.vungle.warren.LoadAdCallback;
import com.vungle.warren.PlayAdCallback;
import com.vungle.warren.VungleBanner;
import com.vungle.warren.error.VungleException;

public class VungleBannerAd extends BannerAd {
    private static final String TAG = "VungleBannerAd";
    private VungleBanner bannerView;
    // Set while this banner holds the placement's load slot.
    private boolean loadCounted;

    public VungleBannerAd(AdStatus adStatus, AdScene adScene, AdCell adCell, ISdkAdLoadListener listener) {
        super(adStatus, adScene, adCell, listener);
    }

    @Override
    public ListenableFuture<Boolean> load() {
        // Each precondition failure returns an already completed false future without calling
        // onAdRequest, so the listener only hears of requests that reach the SDK.
        if (AdManager.getInstance().isSdkNotInitialized(adCell.getAdPlatform())) {
            Log.e(TAG, "Tried to load banner ad before sdk initialized.");
            return Futures.immediateFuture(false);
        }
        if (adCell.getPlacementID().isEmpty()) {
            Log.e(TAG, "Tried to load banner ad with empty placement id.");
            return Futures.immediateFuture(false);
        }
        // With the manager's limit of one, a placement whose earlier banner still holds its slot
        // is refused here until that slot is given back.
        if (VungleManager.getInstance().reachedMaxLoadCount(adCell.getPlacementID())) {
            Log.w(TAG, "BannerAd placement id has reached the maximum number of loads.");
            return Futures.immediateFuture(false);
        }

        Log.d(TAG, "BannerAd loading..." + "(" + adCell.getPlacementID() + ")");
        if (sdkAdLoadListener != null) {
            sdkAdLoadListener.onAdRequest(adScene, adCell);
        }
        // Returned still pending; one of the two load callbacks below completes it.
        SettableFuture<Boolean> future = SettableFuture.create();

        // The BANNER size used here matches the config that show() builds for canPlayAd and
        // getBanner.
        Banners.loadBanner(adCell.getPlacementID(), new BannerAdConfig(AdConfig.AdSize.BANNER), new LoadAdCallback() {
            @Override
            public void onAdLoad(String placementId) {
                Log.i(TAG, "BannerAd loaded: " + placementId);
                if (sdkAdLoadListener != null) {
                    sdkAdLoadListener.onAdLoaded(VungleBannerAd.this);
                }
                // The slot is taken only on success, so a failed load leaves the placement's count
                // unchanged.
                VungleManager.getInstance().increaseLoadCount(adCell.getPlacementID());
                loadCounted = true;
                future.set(true);
            }

            @Override
            public void onError(String placementId, VungleException exception) {
                Log.e(TAG, "BannerAd failed to load: " + exception.getLocalizedMessage() + "(" + placementId + ")");
                if (sdkAdLoadListener != null) {
                    sdkAdLoadListener.onAdFailedToLoad(VungleBannerAd.this, exception.getLocalizedMessage());
                }
                // release() destroys any view this object still holds, and lowers the count only
                // if loadCounted is already set, which this failed load did not do.
                release();
                future.set(false);
            }
        });

        return future;
    }

    @Override
    public ViewGroup show() {
        Log.d(TAG, "BannerAd show: " + bannerView);

        BannerAdConfig bannerConfig = new BannerAdConfig(AdConfig.AdSize.BANNER);
        // When canPlayAd is false, no view is handed out: an earlier view is not returned again
        // and frequency is not recorded again.
        if (Banners.canPlayAd(adCell.getPlacementID(), bannerConfig.getAdSize())) {
            // Each passing check fetches a fresh view into bannerView; the callback forwards
            // opened, clicked, impression, closed and failed events to bannerAdListener.
            bannerView = Banners.getBanner(adCell.getPlacementID(), bannerConfig, new PlayAdCallback() {
                @Override
                public void onAdStart(String placementId) {
                    if (bannerAdListener != null) {
                        bannerAdListener.onAdOpened(VungleBannerAd.this);
                    }
                }

                @Override
                public void onAdEnd(String placementId, boolean completed, boolean isCTAClicked) {

                }

                @Override
                public void onAdEnd(String placementId) {
                    if (bannerAdListener != null) {
                        bannerAdListener.onAdClosed(VungleBannerAd.this);
                    }
                    // Ending or failing playback frees the placement slot taken at load, once; a
                    // later release() does not lower the count again.
                    decreaseLoadCount();
                }

                @Override
                public void onAdClick(String placementId) {
                    if (bannerAdListener != null) {
                        bannerAdListener.onAdClicked(VungleBannerAd.this);
                    }
                }

                @Override
                public void onAdLeftApplication(String placementId) {

                }

                @Override
                public void onAdRewarded(String placementId) {

                }

                @Override
                public void onError(String placementId, VungleException exception) {
                    if (bannerAdListener != null) {
                        bannerAdListener.onAdFailedToShow(VungleBannerAd.this, exception.getLocalizedMessage());
                    }
                    // A playback error frees the slot as onAdEnd does, and the flag keeps the two
                    // from both lowering the count.
                    decreaseLoadCount();
                }

                @Override
                public void onAdViewed(String placementId) {
                    if (bannerAdListener != null) {
                        bannerAdListener.onAdImpression(VungleBannerAd.this);
                    }
                }

                @Override
                public void creativeId(String creativeId) {

                }

            });
        } else {
            return null;
        }

        // When getBanner returns null, no frequency is recorded and the caller gets null, the same
        // result as when canPlayAd is false.
        if (bannerView != null) {
            adStatus.setFrequency(adScene);
            return bannerView;
        }

        return null;
    }

    @Override
    public void release() {
        Log.d(TAG, "BannerAd release: " + bannerView);
        // Destroying and clearing the view makes a second release() skip this block while still
        // reaching decreaseLoadCount().
        if (bannerView != null) {
            bannerView.destroyAd();
            bannerView = null;
        }
        // A banner released without being shown gives its slot back too.
        decreaseLoadCount();
    }

    /**
     * Checking and clearing loadCounted together makes this idempotent: of onAdEnd, onError and
     * release(), only the first call after a successful load lowers the manager's count, for
     * example from 1 to 0, and later calls leave it at 0.
     */
    private void decreaseLoadCount() {
        if (loadCounted) {
            loadCounted = false;
            VungleManager.getInstance().decreaseLoadCount(adCell.getPlacementID());
        }
    }
}
