/*
 * Stand-in for an ad SDK internal event listener (the SDK is not served by any registry; the name is
 * the one its callers use).
 */
package com.google.android.gms.internal.ads;

public interface c50 {
    void O();
}
