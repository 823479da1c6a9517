package com.dy.yirenyibang;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("true");
  public static final String APPLICATION_ID = "com.dy.yirenyibang";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "wandoujia";
  public static final int VERSION_CODE = 19;
  public static final String VERSION_NAME = "1.7.7";
  public static final boolean LOG_DEBUG = false;
  public static final String IP = "http://api.service.example";
  public static final String MOBILE = "http://m.service.example";
}
