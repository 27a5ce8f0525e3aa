package com.nortanor.core;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.nortanor.core";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "brand";
  public static final String TEMPLATE = "brand";
  public static final String API_URL = "https://sdk.payments.example/v1/";
  public static final boolean IS_GP_WITH_CUSTOM_FIELD_ENABLED = true;
  public static final String SDK_VERSION = "1.17.0";
  public static final String SOCKET_URL = "wss://paymentpage.payments.example/ws";
}
