/*
 * Holds process-wide SDK settings in static fields: an init flag plus key, secret and sign
 * strings. Each one is read and written through plain static getters and setters, with no locking
 * or validation.
 */
package com.heytap.smarthome.iot;

public class SdkConfig {
    private static final String RELEASE_DNS = "https://release.iot.example";
    private static final String TEST_DNS = "https://test.iot.example";
    private static boolean mAlreadyInited = false;
    private static String APP_SECRET = "";
    private static String APP_SIGN = "";
    /**
     * The secret and sign start as empty strings, but the key stays null until setAppKey is
     * called.
     */
    private static String APP_KEY;

    public static boolean getAlreadyInited() {
        return mAlreadyInited;
    }

    public static String getAppKey() {
        return APP_KEY;
    }

    public static String getAppSecret() {
        return APP_SECRET;
    }

    public static String getAppSign() {
        return APP_SIGN;
    }

    public static int getMaxBytesInMessage() {
        // Fixed at 4194304 bytes (4 × 1024 × 1024), and no setter changes it.
        return 4194304;
    }

    public static void setAlreadyInited(boolean alreadyInited) {
        mAlreadyInited = alreadyInited;
    }

    public static void setAppKey(String s) {
        APP_KEY = s;
    }

    public static void setAppSecret(String s) {
        APP_SECRET = s;
    }

    public static void setAppSign(String s) {
        APP_SIGN = s;
    }
}
