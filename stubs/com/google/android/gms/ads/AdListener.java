/*
 * Stand-in for the ad SDK's listener type (the SDK is not served by any registry). Plain: no ad
 * loads, so none of its callbacks is ever called.
 */
package com.google.android.gms.ads;

public abstract class AdListener {
}
