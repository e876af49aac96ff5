/*
 * Static string helpers: blank checks that trim before testing, character checks for punctuation
 * and emoji, and whole-string format checks by regex. It also offers lenient conversions from
 * Object to int, float or boolean that return 0 or false instead of throwing. The conversions log
 * the exception with its full stack trace only when OAFScanLogUtil's debug flag is on.
 */
package com.heytap.smarthome.scan.util;

import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtils {
    private static final String TAG = "StringUtils";

    /**
     * Whitespace-only text counts as empty because of trim(), so "  " gives true; isNullOrEmpty
     * gives the same result and isNotEmpty the opposite.
     */
    public static boolean isEmpty(String str) {
        if (str == null || str.trim().length() == 0) {
            return true;
        }
        return false;
    }

    public static boolean isNotEmpty(String str) {
        if (str == null || str.trim().length() == 0) {
            return false;
        }
        return true;
    }

    /***
     * 检查是否包含特殊字符
     */
    public static boolean isSpecialChar(String str) {
        // An exact match with one of these entries returns true before the regex runs. So "-" on
        // its own is special even though the pattern has no ASCII hyphen, while "a-b" gives false.
        String[] specialChars = new String[]{
                "\uFE49",
                "-"
        };
        for (int i = 0; i < specialChars.length; i++) {
            if (TextUtils.equals(specialChars[i],str)) {
                return true;
            }
        }
        // Otherwise the result is true if any single character matches: ASCII or full-width
        // punctuation, or a newline, carriage return or tab. So "a.b" gives true and "a_b" gives
        // false, because '_' is not listed.
        String regEx = "[`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？]|\n|\r|\t";
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(str);
        return m.find();
    }

    /***
     * 判断是否存在表情符
     * @param source 输入字符串
     * @return true:存在，false不存在
     */
    public static boolean containsEmoji(String source) {
        int len = source.length();
        for (int i = 0; i < len; i++) {
            char codePoint = source.charAt(i);
            // A high surrogate is combined with the next char into a supplementary code point; one
            // in the last position has no partner and is skipped.
            if (0xD800 <= codePoint && codePoint <= 0xDBFF) {
                // surrogate pair: combine with the following low surrogate
                if (source.length() > 1 && i < source.length() - 1) {
                    // Standard UTF-16 decoding: D83D DE00 gives (0x3D * 0x400) + 0x200 + 0x10000 =
                    // 0x1F600, which lies inside 0x1D000..0x1F77F, so the result is true.
                    int uc = ((codePoint - 0xD800) * 0x400) + (source.charAt(i + 1) - 0xDC00) + 0x10000;
                    if (0x1D000 <= uc && uc <= 0x1F77F) {
                        return true;
                    }
                }
            } else {
                // Within the BMP, single chars in these blocks or at the listed code points count,
                // with 0x263B left out of the first block; an empty string gives false.
                if (0x2100 <= codePoint && codePoint <= 0x27FF && codePoint != 0x263B) {
                    return true;
                }
                if (0x2B05 <= codePoint && codePoint <= 0x2B07) {
                    return true;
                }
                if (0x2934 <= codePoint && codePoint <= 0x2935) {
                    return true;
                }
                if (0x3297 <= codePoint && codePoint <= 0x3299) {
                    return true;
                }
                if (codePoint == 0xA9 || codePoint == 0xAE || codePoint == 0x303D || codePoint == 0x3030
                        || codePoint == 0x2B55 || codePoint == 0x2B1C || codePoint == 0x2B1B || codePoint == 0x2B50
                        || codePoint == 0x231A) {
                    return true;
                }
                // keycap sequence
                if (source.length() > 1 && i < source.length() - 1 && source.charAt(i + 1) == 0x20E3) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 判断邮箱格式是否正确
     */
    public static boolean isValidEmailAddress(String phoneNum) {
        // The whole string must match: word characters, '@', word characters, then one or two
        // lowercase dot parts. A dot in the local part, a hyphen, uppercase letters after a dot,
        // or three dot parts all fail.
        boolean isMatched = Pattern.matches("\\w+@\\w+\\.[a-z]+(\\.[a-z]+)?", phoneNum);
        return isMatched;
    }

    public static boolean isValidPhoneNum(String phoneNum) {
        if (TextUtils.isEmpty(phoneNum)) {
            return false;
        }

        // The quantifier is set to the input's own length, so any length passes as long as every
        // char is a digit; "12a" is tested against \d{3} and fails.
        boolean isMatched = Pattern.matches("^\\d{" + phoneNum.length() + "}$", phoneNum);
        return isMatched;
    }

    public static boolean isInteger(String value) {
        // An optional sign followed by zero or more digits, with no range check; "", "+" and
        // values beyond the int range all match.
        return Pattern.compile("^[-\\+]?[\\d]*$").matcher(value).matches();
    }

    public static int getInt(Object value) {
        if (null == value) {
            return 0;
        }

        int result = 0;
        try {
            // Integer, Float and Double are converted directly, with Double 3.9 truncated to 3.
            // Any other value is cast to String, so a Long ends in the catch and 0 is returned.
            if (value instanceof Integer) {
                return ((Integer) value).intValue();
            } else if (value instanceof Float) {
                return ((Float) value).intValue();
            } else if (value instanceof Double) {
                return ((Double) value).intValue();
            } else if (StringUtils.isEmpty((String) value)) {
                return 0;
            } else {
                // parseInt does not trim, so " 42" passes the trimming isEmpty check but then
                // throws, and 0 is returned.
                result = Integer.parseInt((String) value);
            }
        } catch (Exception e) {
            // The stack trace is built only when logging is on, so the loop costs nothing
            // otherwise.
            if(OAFScanLogUtil.isShowLog()){
                StringBuilder sb = new StringBuilder();
                StackTraceElement[] arrys = e.getStackTrace();
                for (StackTraceElement stackTraceElement: arrys){
                    sb.append(stackTraceElement.toString());
                    sb.append("\n");
                }
                OAFScanLogUtil.e(TAG,"getInt msg="+e.getMessage()+"   stackTrace="+sb.toString());
            }
        }
        return result;
    }

    public static float getFloat(Object value) {
        if (null == value) {
            return 0;
        }

        float result = 0;
        try {
            if (value instanceof Integer) {
                return ((Integer) value).floatValue();
            } else if (value instanceof Float) {
                return ((Float) value).floatValue();
            } else if (value instanceof Double) {
                return ((Double) value).floatValue();
            } else if (StringUtils.isEmpty((String) value)) {
                return 0;
            } else {
                result = Float.parseFloat((String) value);
            }
        } catch (Exception e) {
            if(OAFScanLogUtil.isShowLog()){
                StringBuilder sb = new StringBuilder();
                StackTraceElement[] arrys = e.getStackTrace();
                for (StackTraceElement stackTraceElement: arrys){
                    sb.append(stackTraceElement.toString());
                    sb.append("\n");
                }
                OAFScanLogUtil.e(TAG,"getInt msg="+e.getMessage()+"   stackTrace="+sb.toString());
            }        }
        return result;
    }

    public static boolean getBoolean(Object value) {
        if (null == value) {
            return false;
        }
        if (value instanceof Boolean) {
            return ((Boolean) value).booleanValue();
        }

        boolean result = false;
        try {
            if (StringUtils.isEmpty((String) value)) {
                return false;
            } else {
                // parseBoolean ignores case, so "TRUE" gives true and any other text, such as
                // "yes", gives false; values that are neither String nor Boolean fail the cast and
                // give false.
                result = Boolean.parseBoolean((String) value);
            }
        } catch (Exception e) {
            if(OAFScanLogUtil.isShowLog()){
                StringBuilder sb = new StringBuilder();
                StackTraceElement[] arrys = e.getStackTrace();
                for (StackTraceElement stackTraceElement: arrys){
                    sb.append(stackTraceElement.toString());
                    sb.append("\n");
                }
                OAFScanLogUtil.e(TAG,"getBoolean msg="+e.getMessage()+"   stackTrace="+sb.toString());
            }        }
        return result;
    }


    /**
     * @return true if str is null or blank
     */
    public static boolean isNullOrEmpty(String str) {
        boolean bRet = false;
        if (str == null) {
            bRet = true;
        } else {
            String strTmp = str.trim();
            if ("".equals(strTmp)) {
                bRet = true;
            }
        }
        return bRet;

    }

    public static boolean isNotNullOrEmpty(String str) {
        return !isNullOrEmpty(str);
    }

    /**
     * str equals str2, false when str is empty
     */
    public static boolean equals(String str, String str2) {
        if (TextUtils.isEmpty(str)) {
            return false;
        }
        // A null str2 gives false through String.equals.
        return str.equals(str2);
    }
}
