package com.google.android.gms.ads.v;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.internal.ads.oe2;
import com.google.android.gms.internal.ads.zm;

/** A container that holds an Ad. */
public final class AdContainer extends ViewGroup {
  private final oe2 adHolder = new oe2();

  /**
   * Returns the currently set AdListener.
   *
   * @return the current listener for callbacks during an ad's lifecycle.
   */
  public final AdListener getAdListener() {
    return adHolder.b();
  }

  /**
   * Returns the currently set AdSize.
   *
   * @return the current AdSize for Ad.
   */
  public final AdSize getAdSize() {
    return adHolder.c();
  }

  /** Returns the currently set AdUnitId. */
  public final String getAdUnitId() {
    return adHolder.e();
  }

  @Override
  protected final void onLayout(boolean changed, int l, int t, int r, int b) {
    View child = getChildAt(0);
    if (child != null && child.getVisibility() != GONE) {
      int childWidth = child.getMeasuredWidth();
      int childHeight = child.getMeasuredHeight();
      // The child is centered, and its coordinates are relative to this container. For example, a
      // width of 320 and a child 300 wide give a left offset of 10.
      l = (r - l - childWidth) / 2;
      t = (b - t - childHeight) / 2;
      child.layout(l, t, childWidth + l, childHeight + t);
    }
  }

  @Override
  protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    int childWidth = 0;
    int childHeight = 0;
    // Only the first child is measured. Any other children do not affect the size.
    View child = getChildAt(0);
    if (child != null && child.getVisibility() != GONE) {
      measureChild(child, widthMeasureSpec, heightMeasureSpec);
      childWidth = child.getMeasuredWidth();
      childHeight = child.getMeasuredHeight();
    } else {
      AdSize adSize = null;

      // With no visible child, the ad size is used; with no ad size set, the suggested minimum is.
      try {
        adSize = getAdSize();
      } catch (NullPointerException exception) {
        zm.b("Unable to retrieve ad size.", exception);
      }

      if (adSize != null) {
        Context context = getContext();
        childWidth = adSize.getWidthInPixels(context);
        childHeight = adSize.getHeightInPixels(context);
      }
    }

    childWidth = Math.max(childWidth, getSuggestedMinimumWidth());
    childHeight = Math.max(childHeight, getSuggestedMinimumHeight());
    // resolveSize applies the parent's measure spec limits to the desired size.
    setMeasuredDimension(resolveSize(childWidth, widthMeasureSpec),
        resolveSize(childHeight, heightMeasureSpec));
  }

  /**
   * Sets the AdListener for the instance.
   *
   * @param adListener the listener for callbacks during an ad's lifecycle.
   */
  public final void setAdListener(AdListener adListener) {
    adHolder.a(adListener);
  }

  /**
   * Sets Ad's size to the provided values.
   *
   * @param adSize the AdSize used by the Ad.
   */
  public final void setAdSize(AdSize adSize) {
    adHolder.a(new AdSize[] {adSize});
  }

  /** Sets the adUnitId for the instance. */
  public final void setAdUnitId(String adUnitId) {
    adHolder.a(adUnitId);
  }

  protected AdContainer(Context context) {
    super(context);
  }
}
