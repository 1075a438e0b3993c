package com.lannovan.piggyboom;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.lannovan.piggyboom";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 49567;
  public static final String VERSION_NAME = "4.38.0";
}
