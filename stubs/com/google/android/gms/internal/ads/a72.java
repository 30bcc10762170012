/*
 * Stand-in for an ad SDK internal code value (the SDK is not served by any registry; the name is the
 * one its callers use). j tells whether the value ends the flow.
 */
package com.google.android.gms.internal.ads;

public final class a72 {
    public final boolean j;

    public a72(boolean j) {
        this.j = j;
    }
}
