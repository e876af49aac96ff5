/*
 * Static helpers that mask a string for display and check, through the context's package manager,
 * whether the package named by PKG_IPEMANAGER is installed.
 */
package com.heytap.accessory.plugin.ipeoafplugin.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.text.TextUtils;

public class Utils {

    private static final String PKG_IPEMANAGER = "com.oplus.ipemanager";

    /**
     * 隐藏敏感信息
     */
    public static String hideString(String content, int maxHideLen) {
        if (TextUtils.isEmpty(content)) {
            return content;
        }

        int length = content.length();
        if (length == 1) {
            return content;
        } else {
            // Short strings keep their last half, rounded down, and mask the rest. For example,
            // "abcde" gives backCount 2, so the result is "***de".
            if (length <= 8) {
                StringBuilder stringBuilder = new StringBuilder();
                int backCount = length / 2;
                for (int i = 0; i < length; i++) {
                    if (i < (length - backCount)) {
                        stringBuilder.append("*");
                    } else {
                        stringBuilder.append(content.charAt(i));
                    }
                }
                return stringBuilder.toString();
            } else {
                // Longer strings become a number in brackets followed by the last four characters.
                // maxHideLen only changes that number, capped at 8. For example, length 12 with
                // maxHideLen 3 gives "*(9)" plus the tail.
                int maskCount;
                if (maxHideLen <= 8) {
                    maskCount = maxHideLen;
                } else {
                    maskCount = 8;
                }
                int securityCount = length - maskCount;
                StringBuilder stringBuilder = new StringBuilder();
                stringBuilder.append("*(" + securityCount + ")");
                for (int i = length - 4; i < length; i++) {
                    stringBuilder.append(content.charAt(i));
                }
                return stringBuilder.toString();
            }
        }
    }

    /**
     * 是否安装ipemanager
     * @param context
     */
    public static boolean isIPeManagerInstalled(Context context) {
        if (context == null) {
            return false;
        }
        PackageInfo packageInfo = null;
        // Any exception from the lookup, such as the package not being found, leaves packageInfo
        // null, so the method returns false instead of throwing.
        try {
            packageInfo = context.getPackageManager().getPackageInfo(PKG_IPEMANAGER, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (packageInfo != null) {
            return true;
        } else {
            return false;
        }
    }

}
