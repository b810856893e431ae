package com.zennolix.lib.ads;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.superlock.applock";
  public static final String BUILD_TYPE = "release";
  public static final String LIBRARY_PACKAGE_NAME = "com.zennolix.lib.ads";
  public static final boolean ENABLED = false;
}
