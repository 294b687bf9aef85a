package com.brarono.andrometv.player.surface.view;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;

  public static final String LIBRARY_PACKAGE_NAME = "com.brarono.andrometv.player.surface.view";

  public static final String BUILD_TYPE = "release";

  public static final String FLAVOR = "branovexAndroidDevelopNowo";

  public static final String FLAVOR_player = "branovex";

  public static final String FLAVOR_backend = "develop";

  public static final String FLAVOR_platform = "android";

  public static final String FLAVOR_theme = "nowo";
}
