package com.google.android.gms.internal.ads;

import android.net.Uri;
import android.os.IInterface;

/** An image with its size, scale and location. */
public interface NativeImage extends IInterface {
  /** Returns the wrapped image. */
  com.google.android.gms.dynamic.IObjectWrapper getImageWrapper();

  /** Returns the scale of the image. */
  double getScale();

  /** Returns the uri of the image. */
  Uri getUri();

  /** Returns the width of the image. */
  int getWidth();

  /** Returns the height of the image. */
  int getHeight();
}
