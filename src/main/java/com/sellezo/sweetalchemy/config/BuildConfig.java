package com.sellezo.sweetalchemy.config;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.sellezo.sweetalchemy.google";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 1770103;
  public static final String VERSION_NAME = "1.10.5";
}
