/*
 * Stand-in for an ad SDK internal listener (the SDK is not served by any registry; the name is the one
 * its callers use): told when a flow starts.
 */
package com.google.android.gms.internal.ads;

public interface y40 {
    void k();
}
