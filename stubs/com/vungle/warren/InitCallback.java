/*
 * Stand-in for the Vungle SDK (com.vungle.warren), which no registry serves: a plain ad service
 * that lets the app run. Not the real SDK.
 */
package com.vungle.warren;

import com.vungle.warren.error.VungleException;

public interface InitCallback {
    void onSuccess();

    void onError(VungleException exception);

    void onAutoCacheAdAvailable(String placementId);
}
