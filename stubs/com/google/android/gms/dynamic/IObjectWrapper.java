/*
 * Stand-in for the ad SDK's object wrapper interface (the SDK is not served by any registry).
 */
package com.google.android.gms.dynamic;

import android.os.IInterface;

public interface IObjectWrapper extends IInterface {
}
