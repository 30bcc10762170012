/*
 * Builds one ad request and one interstitial, keeps both in static fields, and starts loading the
 * interstitial so that later screens can show it.
 */
package app.ads;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class AdManager {
    public static AdRequest adRequest;

    public static InterstitialAd interstitialAd;



    /**
     * Must run before any screen reads interstitialAd, which stays null until then. Loading is
     * asynchronous, so isLoaded may be false for some time after this returns.
     */
    public static void setup(Context context){

        Log.e("Interstial", "ADD"  );


        // Build the ad request, then create the interstitial and load it.
        AdRequest.Builder builder = new AdRequest.Builder();

        builder.addTestDevice("YOUR_TEST_DEVICE_ID");
        adRequest = builder.build();


        interstitialAd = new InterstitialAd(context);


        interstitialAd.setAdUnitId("YOUR_AD_UNIT_ID");
        interstitialAd.loadAd(adRequest);
    }
}
