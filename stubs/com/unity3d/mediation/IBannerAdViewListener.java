/*
 * Stand-in for Unity Mediation (com.unity3d.mediation), which no registry serves: a plain ad
 * service that lets the app run. Not the real SDK.
 */
package com.unity3d.mediation;

import com.unity3d.mediation.errors.LoadError;

public interface IBannerAdViewListener {
    void onBannerAdViewLoaded(BannerAdView bannerAdView);

    void onBannerAdViewFailedLoad(BannerAdView bannerAdView, LoadError loadError, String message);

    void onBannerAdViewClicked(BannerAdView bannerAdView);

    void onBannerAdViewRefreshed(BannerAdView bannerAdView, LoadError loadError, String message);
}
