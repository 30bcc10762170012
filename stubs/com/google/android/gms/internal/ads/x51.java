/*
 * Stand-in for an ad SDK internal configuration (the SDK is not served by any registry; the name is the
 * one its callers use). e is the notification mode: 1 notifies start together with the end.
 */
package com.google.android.gms.internal.ads;

public final class x51 {
    public final int e;

    public x51(int e) {
        this.e = e;
    }
}
