/*
 * Stand-in for the Vungle SDK (com.vungle.warren), which no registry serves: a plain ad service
 * that lets the app run. Not the real SDK.
 */
package com.vungle.warren;

public class AdConfig {

    public enum AdSize {
        BANNER
    }
}
