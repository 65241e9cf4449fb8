package com.branenia;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final boolean DEBUG_MODE = false;
  public static final String APPLICATION_ID = "com.branenia";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "other";
  public static final int VERSION_CODE = 111;
  public static final String VERSION_NAME = "v3.0.7";
}
