package com.google.android.gms.ads.u;

/** An interface for a reward item. */
public interface RewardItem {
  /** Returns the type of the reward. */
  String getType();

  /** Returns the amount of the reward. */
  int getAmount();
}
