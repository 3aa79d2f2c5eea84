package com.unicom.unicomdangjian;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "cn.brivara.global.eltetro";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 48;
  public static final String VERSION_NAME = "1.4.8";

  public static final String UPDATE_URL = "https://www.portal.example/apk/lsdjapp.json";
  public static final String PROGRESS_SAVE_URL = "https://portal.example/education/wtsc/saveProgress";

  public static final Boolean isCanSeekForward = false;
}
