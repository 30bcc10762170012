package com.google.android.material.internal;

import android.content.Context;
import android.widget.ImageButton;

/**
 * An ImageButton that remembers the visibility last set by the user.
 */
public class VisibilityImageButton extends ImageButton {

  /**
   * Starts at 0, which equals View.VISIBLE.
   */
  private int userSetVisibility;

  /**
   * Sets the visibility and, when userSet is true, records it as the user-set visibility.
   */
  public final void setVisibilityInternal(int visibility, boolean userSet) {
    // The view is always updated. The recorded value changes only when userSet is true.
    super.setVisibility(visibility);
    if (userSet) {
      userSetVisibility = visibility;
    }
  }

  /**
   * Returns the visibility last recorded as set by the user.
   */
  public final int getUserSetVisibility() {
    return userSetVisibility;
  }

  @Override
  public void setVisibility(int visibility) {
    // Every external call counts as user-set. Internal changes must call setVisibilityInternal
    // with false.
    setVisibilityInternal(visibility, true);
  }

  protected VisibilityImageButton(Context context) {
    super(context);
  }
}
