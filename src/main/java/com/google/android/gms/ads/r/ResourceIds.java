/*
 * Holds seven int constants, each assigned once in the static initializer; their values form one
 * run of consecutive integers in declaration order.
 */
package com.google.android.gms.ads.r;

public final class ResourceIds {
  public static final int RESOURCE_1;
  public static final int RESOURCE_2;
  public static final int RESOURCE_3;
  public static final int RESOURCE_4;
  public static final int RESOURCE_5;
  public static final int RESOURCE_6;
  public static final int RESOURCE_7;

  static {
    RESOURCE_1 = 2131755179;
    RESOURCE_2 = 2131755180;
    RESOURCE_3 = 2131755181;
    RESOURCE_4 = 2131755182;
    RESOURCE_5 = 2131755183;
    RESOURCE_6 = 2131755184;
    RESOURCE_7 = 2131755185;
  }
}
