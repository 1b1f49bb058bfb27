package com.briteto.zennorio;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("true");
  @Deprecated
  public static final String APPLICATION_ID = "com.briteto.zennorio";
  public static final String LIBRARY_PACKAGE_NAME = "com.briteto.zennorio";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 3000002;
  public static final String VERSION_NAME = "3.0.2";
}
