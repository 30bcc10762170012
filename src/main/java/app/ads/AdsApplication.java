package app.ads;

import android.app.Application;

/** The app's start: sets up the shared ad request and interstitial once, before any screen shows them. */
public class AdsApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        AdManager.setup(this);
    }
}
