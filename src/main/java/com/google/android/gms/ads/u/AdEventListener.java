package com.google.android.gms.ads.u;

/** Listener for receiving notifications on an ad's lifecycle events. */
public interface AdEventListener {
  /** Called when an ad is loaded. */
  void onAdLoaded();

  /**
   * Called when an ad request failed to load an ad.
   *
   * @param errorCode the error code indicating the reason for failure.
   */
  void onAdFailedToLoad(int errorCode);

  /** Called when an ad opened a new in-app overlay owned by the app. */
  void onAdOpened();

  /**
   * Called when the user is about to return to the application after an ad click.
   */
  void onAdClosed();

  /**
   * Called when the user has left the application as a result of an ad click.
   */
  void onAdLeftApplication();

  /**
   * Called when the user is to be rewarded.
   *
   * @param reward the reward to be passed to the user.
   */
  void onReward(RewardItem reward);

  /** Called when an ad's internal video playback is started. */
  void onVideoStart();

  /** Called when an ad's internal video playback is completed. */
  void onVideoEnd();
}
