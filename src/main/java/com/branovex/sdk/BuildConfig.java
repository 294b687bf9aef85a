package com.branovex.sdk;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String LIBRARY_PACKAGE_NAME = "com.branovex.sdk";
  public static final String BUILD_TYPE = "release";
  public static final String VERSION_NAME = "4.2.55";
  public static final int BUILD_NUMBER = 1;
}
