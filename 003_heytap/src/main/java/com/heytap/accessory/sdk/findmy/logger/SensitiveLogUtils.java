/*
 * Masks a string for logging so that only its tail stays visible. Null, empty and one-character
 * strings come back unchanged.
 */
package com.heytap.accessory.sdk.findmy.logger;

import android.text.TextUtils;

public class SensitiveLogUtils {

    public static String toHidden(String target) {
        if (TextUtils.isEmpty(target)) {
            return target;
        }

        int len = target.length();
        if (len == 1) {
            return target;
        }
        String STAR = "*";
        if (len <= 8) {
            StringBuilder sb = new StringBuilder();
            // For lengths 2 to 8, the first half, rounded up, is masked. For length 5, boundary =
            // 5 - 2 = 3, so "abcde" becomes "***de".
            int boundary = len - len / 2;
            for (int i = 0; i < len; i++) {
                if (i < boundary) {
                    sb.append(STAR);
                } else {
                    sb.append(target.charAt(i));
                }
            }
            return sb.toString();
        }
        int showLen = 4;
        // Longer strings become a star, the hidden count in parentheses, then the last four
        // characters. A 10-character string gives "*(6)" followed by its last four.
        StringBuilder sb = new StringBuilder(STAR + "(" + (len - showLen) + ")");
        for (int i = len - showLen; i < len; i++) {
            sb.append(target.charAt(i));
        }
        return sb.toString();
    }
}
