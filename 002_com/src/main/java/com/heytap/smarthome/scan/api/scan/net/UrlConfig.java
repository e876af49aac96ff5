/*
 * Holds the server base URL and the environment switch as mutable static state, plus a helper that
 * appends query parameters to a URL. setEnv records the environment and, for the two known values,
 * swaps URL_BASE. Transactions read URL_BASE each time they build a URL, so a switch affects only
 * requests built after it.
 */
package com.heytap.smarthome.scan.api.scan.net;

import com.heytap.smarthome.api.autoscan.util.LogUtil;
import com.heytap.smarthome.scan.util.OAFScanLogUtil;

import java.util.Map;

public class UrlConfig {
    /**
     * Starts equal to the release address, so the default ENV_RELEASE already matches without a
     * call to setEnv.
     */
    public static String URL_BASE = "https://release.example";
    public static String URL_DEV = "http://dev.example";
    public static String URL_RELEASE = "https://release.example";

    public static String URL_VERSION = "/v1/c2s";
    public static String URL_VERSION_V2 = "/v2/c2s";

    public static final int ENV_RELEASE = 0;
    public static final int ENV_DEBUG = 3;
    private static int mEnv = ENV_RELEASE;

    /**
     * Turns on debug logging for both log utilities; it does not change the environment.
     */
    public static void showLog() {
        OAFScanLogUtil.setDebug(true);
        LogUtil.setDebug(true);
        LogUtil.setDetailDebug(true);
    }

    public static void setServerDebug(boolean showDebugServer) {
        if (showDebugServer) {
            setEnv(UrlConfig.ENV_DEBUG);
        } else {
            setEnv(UrlConfig.ENV_RELEASE);
        }
    }


    public static boolean isServerDebug() {
        return getEnv() == UrlConfig.ENV_DEBUG;
    }

    /**
     * Any other value is still stored in mEnv but leaves URL_BASE untouched. For example,
     * setEnv(1) makes getEnv return 1 and isServerDebug return false, while requests keep using
     * the previous base.
     */
    public static void setEnv(int env) {
        mEnv = env;

        switch (env) {
            case ENV_DEBUG:
                URL_BASE = URL_DEV;
                OAFScanLogUtil.d(NetHelper.TAG, "getEnv : " + URL_BASE + ",debug");
                break;
            case ENV_RELEASE:
                URL_BASE = URL_RELEASE;
                OAFScanLogUtil.d(NetHelper.TAG, "getEnv : " + URL_BASE + ",release");
                break;
            default:
                break;
        }
    }

    public static int getEnv() {
        return mEnv;
    }

    public static boolean isDebug() {
        return (mEnv == UrlConfig.ENV_DEBUG);
    }

    /**
     * 拼接url和参数
     */
    public static String generateUrl(String url, Map<String, String> params) {
        StringBuilder sBuilder = new StringBuilder(url);
        int count = 0; //添加的参数个数

        for (Map.Entry<String, String> paramItem : params.entrySet()) {
            String key = paramItem.getKey();
            String value = paramItem.getValue();
            // A "?" is added only before the first parameter, and only when the URL has none;
            // every other parameter gets "&". For example, "/a" with x=1 and y=2 gives
            // "/a?x=1&y=2" (order following the map), and "/a?z=0" gives "/a?z=0&x=1&y=2". An
            // empty map returns the URL unchanged.
            if (!url.contains("?") && count == 0) {
                sBuilder.append("?");
            } else {
                sBuilder.append("&");
            }
            sBuilder.append(key);
            sBuilder.append("=");
            sBuilder.append(value);
            count++;
        }
        return sBuilder.toString();
    }

}
