/*
 * Supplies the request parameter maps and the app-level values the network configuration depends
 * on. AppNetConfig.Builder.build throws IllegalArgumentException when no provider is set, and the
 * built config exposes it through getParamProvider. The constants give the short key strings for
 * common parameters, such as "did" for the device ID and "uid" for the user ID.
 */
package com.lorririx.feature.network.publish.config;

import java.util.Map;

public interface ParamProvider {
    /**
     * Changing a constant's value changes the key written by all code that uses the constant,
     * while renaming the constant leaves that key unchanged.
     */
    public static final String PARAM_ABSLOT = "abslot";
    public static final String PARAM_ANDROID_ID = "aid";
    public static final String PARAM_APP_LOCALE = "lan";
    public static final String PARAM_APP_NAME = "anm";
    public static final String PARAM_APP_REGION = "reg";
    public static final String PARAM_BUCKET = "bucket";
    public static final String PARAM_CHANNEL = "cha";
    public static final String PARAM_COUNTRY = "cou";
    public static final String PARAM_DEV_BRAND = "brd";
    public static final String PARAM_DEV_ID = "did";
    public static final String PARAM_DEV_MODEL = "mod";
    public static final String PARAM_GOOGLE_AD_ID = "gaid";
    public static final String PARAM_NET_OPERATOR = "isp";
    public static final String PARAM_NET_STATUS = "net";
    public static final String PARAM_OS_VERSION = "os";
    public static final String PARAM_PACKAGE_NAME = "pkg";
    public static final String PARAM_PLATFORM = "pf";
    public static final String PARAM_SOFT_ID = "sid";
    public static final String PARAM_START_TYPE = "sty";
    public static final String PARAM_SUB_CHANNEL = "sub";
    public static final String PARAM_SYS_LOCALE = "slan";
    public static final String PARAM_USER_ID = "uid";
    public static final String PARAM_UUUID_KEY = "uuid";
    public static final String PARAM_VER_CODE = "verc";
    public static final String PARAM_VER_NAME = "ver";

    public Map<String, String> getAllPublicParams();

    public String getAppLocale();

    public String getAppRegion();

    public Map<String, String> getExtraPublicParam();

    public String getStartType();
}
