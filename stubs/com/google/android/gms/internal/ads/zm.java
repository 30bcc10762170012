/*
 * Stand-in for the ad SDK's internal logger (the SDK is not served by any registry; the name is the
 * one its callers use).
 */
package com.google.android.gms.internal.ads;

import android.util.Log;

public final class zm {
    private zm() {
    }

    public static void b(String message, Throwable error) {
        Log.e("Ads", message, error);
    }
}
