package com.beltatix.racer;

/** Automatically generated file. DO NOT MODIFY */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.beltatix.minitanks3d";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "minitanks3d";
  public static final int VERSION_CODE = 3;
  public static final String VERSION_NAME = "20161020";
}
