/*
 * Stand-in for the ad SDK's entry point (the SDK is not served by any registry). Plain: there is no
 * ad server to reach, so initializing only logs the app id.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public final class MobileAds {
    private MobileAds() {
    }

    public static void initialize(Context context, String applicationId) {
        Log.i("MobileAds", "ad stand-in initialized for " + applicationId);
    }
}
