/*
 * Stand-in for the ad SDK's internal ad holder behind an ad container (the SDK is not served by any
 * registry; the name is the one its callers use). It holds the listener, sizes and ad unit id.
 */
package com.google.android.gms.internal.ads;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;

public final class oe2 {
    private AdListener listener;
    private AdSize[] sizes;
    private String adUnitId;

    public AdListener b() {
        return listener;
    }

    /** The first ad size set, or null when none is. */
    public AdSize c() {
        return sizes == null || sizes.length == 0 ? null : sizes[0];
    }

    public String e() {
        return adUnitId;
    }

    public void a(AdListener adListener) {
        this.listener = adListener;
    }

    public void a(AdSize[] adSizes) {
        this.sizes = adSizes.clone();
    }

    public void a(String unitId) {
        this.adUnitId = unitId;
    }
}
