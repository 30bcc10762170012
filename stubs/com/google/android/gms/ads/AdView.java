/*
 * Stand-in for the ad SDK's banner view (the SDK is not served by any registry). Plain: it keeps the
 * request it is given and shows nothing, since no ad is ever loaded.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
    private AdRequest request;

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(AdRequest adRequest) {
        this.request = adRequest;
    }

    /** The request last given to loadAd, or null. */
    public AdRequest getAdRequest() {
        return request;
    }
}
