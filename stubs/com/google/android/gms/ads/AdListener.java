/*
 * Stand-in for the ad SDK's listener type (the SDK is not served by any registry). Plain: its callers
 * only hold it, and no ad ever loads to be told about.
 */
package com.google.android.gms.ads;

public abstract class AdListener {
}
