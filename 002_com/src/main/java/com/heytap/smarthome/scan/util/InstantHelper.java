/*
 * Reads a version string with a fixed fallback, and adds a pid query parameter taken from an AP
 * name to a page URL. Both methods are static and keep no state.
 */
package com.heytap.smarthome.scan.util;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.heytap.smarthome.scan.api.scan.net.InstantCopy;
import com.heytap.smarthome.scan.api.scan.net.UrlConfig;

import java.util.HashMap;
import java.util.Map;

public class InstantHelper {
    public static final String P_DIRECT_PID = "id";
    public static String getVersion(Context context) {
        // The fallback is the URL-encoded form of "0/0/0". It is used when InstantCopy.getVersion
        // throws anything, returns empty, or returns "-1".
        String version = Uri.encode("0/0/0");
        try {
            version = InstantCopy.getVersion(context);

        } catch (Throwable e) {
            OAFScanLogUtil.d("InstantHelper", "getVersion error: " + e.getMessage());
        }
        if(TextUtils.isEmpty(version)||version.equals("-1")){
            version =  Uri.encode("0/0/0");
        }
        return version;
    }
    /**
     * 构建 Ap 即插即用 H5 地址
     *
     * @param ap           ap 热点名称
     * @param url          属性界面打开地址
     * @return H5 地址
     */
    public static String getApUrl(String ap, String url) {
        //  从 ap 名称中取出 pid
        String pid = "";
        // Unlike HeyThingsUtil.getPidFromAp, there is no prefix check and two segments are enough,
        // e.g. "Dev.p1" gives "p1". A name without a dot leaves url unchanged, and a null ap
        // throws here.
        String[] subs = ap.split("\\.");
        if (subs.length >= 2) {
            pid = subs[1];
        }
        if (!TextUtils.isEmpty(pid)) {
            Uri uri = Uri.parse(url);
            // An existing non-empty "id" parameter is kept, so the pid is never added a second
            // time.
            if (TextUtils.isEmpty(uri.getQueryParameter(P_DIRECT_PID))) {
                Map<String, String> params = new HashMap<>();
                params.put(P_DIRECT_PID, pid);
                url = UrlConfig.generateUrl(url, params);
            }
        }
        return url;
    }
}
