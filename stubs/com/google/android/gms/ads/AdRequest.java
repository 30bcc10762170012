/*
 * Stand-in for the ad SDK's AdRequest (the SDK is not served by any registry). Plain: it only holds
 * the test device ids it was built with; no request ever reaches an ad server.
 */
package com.google.android.gms.ads;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class AdRequest {
    private final List<String> testDevices;

    private AdRequest(List<String> testDevices) {
        this.testDevices = Collections.unmodifiableList(new ArrayList<>(testDevices));
    }

    /** The device ids given to the builder, in the order they were added. */
    public List<String> getTestDevices() {
        return testDevices;
    }

    public static final class Builder {
        private final List<String> testDevices = new ArrayList<>();

        public Builder addTestDevice(String deviceId) {
            testDevices.add(deviceId);
            return this;
        }

        public AdRequest build() {
            return new AdRequest(testDevices);
        }
    }
}
