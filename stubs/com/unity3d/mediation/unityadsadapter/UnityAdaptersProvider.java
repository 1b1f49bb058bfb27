/*
 * Stand-in for Unity Mediation (com.unity3d.mediation), which no registry serves: a plain ad
 * service that lets the app run. Not the real SDK.
 */
package com.unity3d.mediation.unityadsadapter;

public class UnityAdaptersProvider {
    public static final Companion Companion = new Companion();

    public static final class Companion {
        public String getAdNetwork() {
            return "UNITY";
        }
    }
}
