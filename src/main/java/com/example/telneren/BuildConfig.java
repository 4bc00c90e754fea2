package com.example.telneren;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.foodapp.customer";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "prod";
  public static final int VERSION_CODE = 3;
  public static final String VERSION_NAME = "1.0.2";
  public static final String BASE_HOST = "api.foodapp.example";
  public static final String DEEP_LINK_HOST = "foodapp.example";
  public static final String MOBILE_APP_VERSION_URL = "https://api.foodapp.example/parse/functions/getLatestMobileAppVersion";
}
