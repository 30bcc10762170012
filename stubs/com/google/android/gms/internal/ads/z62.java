/*
 * Stand-in for an ad SDK internal listener (the SDK is not served by any registry; the name is the one
 * its callers use): handed each code value of a flow.
 */
package com.google.android.gms.internal.ads;

public interface z62 {
    void a(a72 codeValue);
}
