/*
 * Stand-in for Unity Mediation (com.unity3d.mediation), which no registry serves: a plain ad
 * service that lets the app run. Not the real SDK.
 */
package com.unity3d.mediation;

import android.content.Context;

/** Holds the context the app hands over before initialization. */
public final class r0 {
    public static r0 a;

    final Context context;

    public r0(Context context) {
        this.context = context;
    }
}
