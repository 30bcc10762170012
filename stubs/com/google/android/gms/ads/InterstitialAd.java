/*
 * Stand-in for the ad SDK's interstitial (the SDK is not served by any registry). Plain: loadAd keeps
 * the request and loads nothing, so isLoaded stays false and show has nothing to show.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public final class InterstitialAd {
    private final Context context;
    private String adUnitId;
    private AdRequest request;

    public InterstitialAd(Context context) {
        this.context = context;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void loadAd(AdRequest adRequest) {
        this.request = adRequest;
    }

    /** The request last given to loadAd, or null. */
    public AdRequest getAdRequest() {
        return request;
    }

    public boolean isLoaded() {
        return false;
    }

    public void show() {
        Log.w("InterstitialAd", "show() called with no ad loaded for " + adUnitId + " in " + context);
    }
}
