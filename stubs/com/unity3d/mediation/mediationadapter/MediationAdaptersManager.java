/*
 * Stand-in for Unity Mediation (com.unity3d.mediation), which no registry serves: a plain ad
 * service that lets the app run. Not the real SDK.
 */
package com.unity3d.mediation.mediationadapter;

import java.util.HashMap;

/** The ad networks registered for mediation, by name. */
public final class MediationAdaptersManager {
    public static final MediationAdaptersManager INSTANCE = new MediationAdaptersManager();

    private final HashMap<String, Object> adapters = new HashMap<>();

    private MediationAdaptersManager() {
    }

    public void registerAdNetwork(String adNetwork, Object adaptersProvider) {
        adapters.put(adNetwork, adaptersProvider);
    }
}
