package app.ads;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.ads.d_2;
import com.google.android.gms.ads.h_2;

public class AdManager {
    /**
     * These static fields are shared across activities and stay null until setup runs.
     */
    public static d_2 adRequest;

    public static h_2 interstitialAd;



    public static void setup(Context context){

        Log.e("Interstial", "ADD"  );


        // Build the ad request, then create the interstitial and load it.
        d_2.a_2 builder = new d_2.a_2();

        builder.b("YOUR_TEST_DEVICE_ID");
        adRequest = builder.a();


        // Loading starts here. Other screens show the interstitial only once it reports ready.
        interstitialAd = new h_2(context);


        interstitialAd.a("YOUR_AD_UNIT_ID");
        interstitialAd.a(adRequest);
    }
}
