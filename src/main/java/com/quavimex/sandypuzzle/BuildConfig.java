package com.quavimex.sandypuzzle;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.quavimex.sandypuzzle";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 9;
  public static final String VERSION_NAME = "1.2.2";
  @Deprecated
  public static final String PACKAGE_NAME = APPLICATION_ID;
}
