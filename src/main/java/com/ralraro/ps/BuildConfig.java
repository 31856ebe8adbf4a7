package com.ralraro.ps;

/**
 * Build constants for the {@code com.ralraro.ps} application.
 */
public final class BuildConfig {
  public static final String APPLICATION_ID = "com.ralraro.ps";

  public static final boolean DEBUG = false;

  public static final String BUILD_TYPE = "release";

  public static final String FLAVOR = "vivo";

  public static final int VERSION_CODE = 3;

  public static final String VERSION_NAME = "2.0.1";

  public static final String WeChatAppId = "YOUR_WECHAT_APP_ID";
}
