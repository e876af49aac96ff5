/*
 * Static helpers that test whether a loosely typed value (a boxed number, Boolean or String) can
 * be read as a boolean, double, int or long, and convert it, returning false or zero instead of
 * throwing. Boxed types are handled directly; anything else is cast to String and parsed, so a
 * failed cast or parse ends in a catch block. In the get methods that block logs the stack trace
 * only when IotLogUtil.isShowLog() is true. Other helpers check blank strings, integer, email and
 * phone formats, special characters and emoji by UTF-16 ranges, and rewrite device_name inside a
 * nested h5Url query parameter.
 */
package com.heytap.smarthome.iot.util;

import android.net.Uri;
import android.text.TextUtils;

import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 字符串工具类<br/>
 */
public class StringUtils {

    /**
     * 判断obj是否可以是boolean类型
     *
     * @param obj 判断值
     * @return 是否可以为boolean
     */
    public static boolean checkBoolean(Object obj) {
        if (obj == null) {
            return false;
        }
        if (obj instanceof Boolean) {
            return true;
        }

        // Any value that is neither Boolean nor String fails this cast and returns false, so
        // checkBoolean(1) is false even though getBoolean(1) is true.
        try {
            if (isEmpty((String) obj)) {
                return false;
            }
            // Case is ignored, so "TRUE" qualifies, but " true" with spaces passes isEmpty and
            // then fails both comparisons.
            return "true".equalsIgnoreCase((String) obj) || "false".equalsIgnoreCase((String) obj);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 判断obj是否可以是double类型
     *
     * @param obj 判断值
     * @return 是否可以为double
     */
    public static boolean checkDouble(Object obj) {
        if (obj == null) {
            return false;
        }
        if (obj instanceof Float) {
            return true;
        }
        if (obj instanceof Double) {
            return true;
        }

        // Integer and Long objects fail the String cast here, so only Float, Double or a parsable
        // String qualify.
        try {
            if (isEmpty((String) obj)) {
                return false;
            }

            // The parsed value is discarded; parseDouble trims whitespace and also accepts forms
            // such as "1e3" or "NaN".
            Double.parseDouble((String) obj);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 判断obj是否可以是integer类型
     *
     * @param obj 判断值
     * @return 是否可以为int
     */
    public static boolean checkInteger(Object obj) {
        if (obj == null) {
            return false;
        }
        if (obj instanceof Integer) {
            return true;
        }
        // Long, Double and other non-String objects fail the cast and give false.
        try {
            if (isEmpty((String) obj)) {
                return false;
            }
            // "2147483648" overflows int and " 5" is not trimmed by parseInt, so both throw and
            // give false.
            Integer.parseInt((String) obj);
            return true;
        } catch (Exception e) {
            return false;
        }

    }

    /**
     * 判断obj是否可以是long类型
     *
     * @param obj 判断值
     * @return 是否可以为long
     */
    public static boolean checkLong(Object obj) {
        if (obj == null) {
            return false;
        }
        if (obj instanceof Long) {
            return true;
        }
        // An Integer object fails the String cast and gives false even though it would fit in a
        // long.
        try {
            if (isEmpty((String) obj)) {
                return false;
            }
            Long.parseLong((String) obj);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 检测是否有emoji字符
     *
     * @param source 待检测字符串
     * @return 是否含有emoji字符
     */
    public static boolean containsEmoji(String source) {
        // A null source throws here, since no null check precedes it.
        int len = source.length();
        for (int i = 0; i < len; i++) {
            char codePoint = source.charAt(i);
            // A high surrogate starts a pair; the code point is built from it and the next char.
            // Example: U+D83D then U+DE00 gives 0x10000 + 0x3D * 0x400 + 0x200 = 0x1F600, inside
            // the range below, so true.
            if (codePoint >= 0xD800 && codePoint <= 0xDBFF) {
                // A high surrogate as the last char has no partner and is skipped.
                if (i + 1 < len) {
                    char codePoint2 = source.charAt(i + 1);
                    // 由代理对计算码点
                    int temp = 0x10000 + (codePoint - 0xd800) * 0x400 + (codePoint2 - 0xdc00);
                    if (0x1d000 <= temp && temp <= 0x1f77f) {
                        return true;
                    }
                }
            } else {
                // Single chars in 0x2100 to 0x27FF count, with one excluded value.
                if (0x2100 <= codePoint && codePoint <= 0x27ff) {
                    //emoji表情后缺失的字符“☻☻”
                    if (codePoint != 0x263b) {
                        return true;
                    }
                }
                if (0x2b05 <= codePoint && codePoint <= 0x2b07) {
                    return true;
                }
                if (0x2934 <= codePoint && codePoint <= 0x2935) {
                    return true;
                }
                if (0x3297 <= codePoint && codePoint <= 0x3299) {
                    return true;
                }
                if (codePoint == 0xa9 || codePoint == 0xae || codePoint == 0x303d || codePoint == 0x3030
                        || codePoint == 0x2b55 || codePoint == 0x2b1c
                        || codePoint == 0x2b1b || codePoint == 0x2b50 || codePoint == 0x231a) {
                    return true;
                }
                // A char followed by U+20E3, the combining enclosing keycap, counts; the guard
                // keeps i + 1 inside the string.
                if (!(source.length() <= 1 || i >= source.length() - 1) && source.charAt(i + 1) == 0x20e3) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 判断两个字符串是否相等
     *
     * @param str1 字符串1
     * @param str2 字符串2
     * @return 两个字符串是否相同
     */
    public static boolean equals(String str1, String str2) {
        // Two nulls or two empty strings give false, while " " equals " " gives true, because
        // TextUtils.isEmpty does not trim.
        return !TextUtils.isEmpty(str1) && str1.equals(str2);
    }

    /**
     * 字段转换boolean
     *
     * @param obj 源数据
     * @return boolean
     */
    public static boolean getBoolean(Object obj) {
        if (obj == null) {
            return false;
        }
        if (obj instanceof Boolean) {
            return (Boolean) obj;
        }
        // Only Integer 1 maps to true. A Long 1 fails the String cast below and ends as false.
        if (obj instanceof Integer) {
            int result = (Integer) obj;
            return result == 1;
        }
        try {
            if (isEmpty((String) obj)) {
                return false;
            }
            // parseBoolean returns true only for "true", ignoring case; an integer string equal to
            // 1 also gives true, and every other non-blank string gives false.
            return Boolean.parseBoolean((String) obj) || (checkInteger(obj) && Integer.parseInt((String) obj) == 1);
        } catch (Exception e) {
            // Reached when the String cast fails; the fallback casts again, fails the same way, so
            // ret is false and both exceptions are logged.
            boolean ret;
            try {
                int result = Integer.parseInt((String) obj);
                ret = result == 1;
            } catch (Exception e1) {
                if (IotLogUtil.isShowLog()) {
                    StringBuilder stringBuilder = new StringBuilder();
                    for (StackTraceElement element : e.getStackTrace()) {
                        stringBuilder.append(element.toString()).append("\n");
                    }
                    IotLogUtil.e("Heytap_error", "getBoolean int msg=" + e1.getMessage() + "   stackTrace="
                            + stringBuilder.toString());
                }
                ret = false;
            }
            if (IotLogUtil.isShowLog()) {
                StringBuilder stringBuilder = new StringBuilder();
                for (StackTraceElement element : e.getStackTrace()) {
                    stringBuilder.append(element.toString()).append("\n");
                }
                IotLogUtil.e("Heytap_error", "getBoolean boolean msg=" + e.getMessage() + "   stackTrace="
                        + stringBuilder.toString());
            }
            return ret;
        }
    }

    /**
     * 字段转换double
     *
     * @param obj 字段值
     * @return double值
     */
    public static double getDouble(Object obj) {
        if (obj == null) {
            return 0;
        }
        try {
            // Boxed numbers are widened directly; Short or Byte fall through to the String cast
            // and return 0.
            if (obj instanceof Double) {
                return (double) obj;
            }
            if (obj instanceof Float) {
                return (float) obj;
            }
            if (obj instanceof Long) {
                return (long) obj;
            }
            if (obj instanceof Integer) {
                return (int) obj;
            }
            if (isEmpty((String) obj)) {
                return 0;
            }
            // Unparsable text such as "abc" lands in the catch and gives 0.
            return Double.parseDouble((String) obj);
        } catch (Exception e) {
            if (IotLogUtil.isShowLog()) {
                StringBuilder stringBuilder = new StringBuilder();
                for (StackTraceElement element : e.getStackTrace()) {
                    stringBuilder.append(element.toString()).append("\n");
                }
                IotLogUtil.e("Heytap_error", "getDouble msg=" + e.getMessage() + "   stackTrace=" + stringBuilder
                        .toString());
            }
            return 0;
        }
    }

    /**
     * 字段转换float
     *
     * @param obj 字段值
     * @return float
     */
    public static float getFloat(Object obj) {
        if (obj == null) {
            return 0;
        }
        try {
            if (obj instanceof Float) {
                return (float) obj;
            }
            if (obj instanceof Double) {
                // Narrowing a Double outside float range gives Infinity.
                return (float) (double) obj;
            }
            // A long converted to float can lose precision above 2^24.
            if (obj instanceof Long) {
                return (long) obj;
            }
            if (obj instanceof Integer) {
                return (int) obj;
            }
            if (isEmpty((String) obj)) {
                return 0;
            }
            return Float.parseFloat((String) obj);
        } catch (Exception e) {
            if (IotLogUtil.isShowLog()) {
                StringBuilder stringBuilder = new StringBuilder();
                for (StackTraceElement element : e.getStackTrace()) {
                    stringBuilder.append(element.toString()).append("\n");
                }
                IotLogUtil.e("Heytap_error", "getFloat msg=" + e.getMessage() + "   stackTrace=" + stringBuilder
                        .toString());
            }
            return 0;
        }
    }

    /**
     * 字段转换integer
     *
     * @param obj 字段值
     * @return 整型
     */
    public static int getInt(Object obj) {
        if (obj == null) {
            return 0;
        }
        try {
            if (obj instanceof Integer) {
                return (Integer) obj;
            }
            // Casting truncates toward zero, so 3.9 gives 3 and -3.9 gives -3; NaN gives 0 and
            // values out of range clamp to the int limits.
            if (obj instanceof Double) {
                double value = (Double) obj;
                return (int) value;
            }
            if (obj instanceof Float) {
                float value = (Float) obj;
                return (int) value;
            }
            // Narrowing keeps the low 32 bits, so 4294967297L gives 1.
            if (obj instanceof Long) {
                long value = (Long) obj;
                return (int) value;
            }
            if (isEmpty((String) obj)) {
                return 0;
            }
            // Text such as "3.5" or "12 " fails parseInt and gives 0.
            return Integer.parseInt((String) obj);
        } catch (Exception e) {
            if (IotLogUtil.isShowLog()) {
                StringBuilder stringBuilder = new StringBuilder();
                for (StackTraceElement element : e.getStackTrace()) {
                    stringBuilder.append(element.toString()).append("\n");
                }
                IotLogUtil.e("Heytap_error", "getInt msg=" + e.getMessage() + "   stackTrace="
                        + stringBuilder.toString());
            }
            return 0;
        }
    }

    /**
     * 字段转换long
     *
     * @param obj 字段值
     * @return long值
     */
    public static long getLong(Object obj) {
        if (obj == null) {
            return 0L;
        }
        try {
            if (obj instanceof Long) {
                return (long) obj;
            }

            if (obj instanceof Integer) {
                return (int) obj;
            }
            // Float and Double are truncated toward zero and clamped to the long limits.
            if (obj instanceof Float) {
                float value = (Float) obj;
                return (long) value;
            }

            if (obj instanceof Double) {
                double value = (Double) obj;
                return (long) value;
            }

            if (isEmpty((String) obj)) {
                return 0;
            }
            // Decimal text such as "3.0" fails parseLong and returns 0 after logging.
            return Long.parseLong((String) obj);
        } catch (Exception e) {
            if (IotLogUtil.isShowLog()) {
                StringBuilder stringBuilder = new StringBuilder();
                for (StackTraceElement element : e.getStackTrace()) {
                    stringBuilder.append(element.toString()).append("\n");
                }
                IotLogUtil.e("Heytap_error", "getLong msg=" + e.getMessage() + "   stackTrace=" + stringBuilder
                        .toString());
            }
            return 0L;
        }
    }

    /**
     * 判断字符串是否为空
     *
     * @param str 待判断值
     * @return 是否为空
     */
    public static boolean isEmpty(String str) {
        // trim drops every char up to U+0020, so "\t\n" counts as empty.
        return str == null || str.trim().length() == 0;
    }

    /**
     * 判断是否为整数(包括正负)
     *
     * @param str 需要判断的字符串
     * @return 是否可以为整数
     */
    public static boolean isInteger(String str) {
        // The sign and the digit run are both optional and unbounded, so a match does not imply
        // the value fits in int; null throws in matcher.
        Pattern pattern = Pattern.compile("^[-\\+]?[\\d]*$");
        return pattern.matcher(str).matches();
    }

    /**
     * 字段是否有值
     *
     * @param obj 字段值
     * @return 是否有值
     */
    public static boolean isNotEmpty(String obj) {
        return !isEmpty(obj);
    }

    public static boolean isNotNullOrEmpty(String str) {
        return !isNullOrEmpty(str);
    }

    /**
     * 字段是否为空
     *
     * @param str 字段值
     * @return 是否为空
     */
    public static boolean isNullOrEmpty(String str) {
        // Gives the same result as isEmpty for every input.
        if (str == null) {
            return true;
        }
        return "".equals(str.trim());
    }

    /**
     * Check if the character contains special characters
     *
     * @param userName name
     * @return true if User name is special char else false
     */
    public static boolean isSpecialChar(String userName) {
        // A name that equals either listed string exactly counts as special even though neither is
        // in the pattern below; "-" alone is true, "a-b" is false.
        final String[] SPECIAL_CHARS = new String[]{
                "\ufe49", "-"
        };
        for (int i = 0; i < SPECIAL_CHARS.length; i++) {
            String specialChar = SPECIAL_CHARS[i];
            if (TextUtils.equals(specialChar, userName)) {
                return true;
            }
        }

        // find succeeds if any one listed ASCII or full-width punctuation char, or a newline,
        // carriage return or tab, appears anywhere.
        String regEx = "[`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？]|\n|\r|\t";
        Pattern p = Pattern.compile(regEx);
        Matcher matcher = p.matcher(userName);
        return matcher.find();
    }

    /**
     * 判断字符串是否是邮箱格式
     *
     * @param email email地址
     * @return 字符串是否是邮箱格式
     */
    public static boolean isValidEmailAddress(final String email) {
        String regex = "[\\w.-]+@[\\w-]+(\\.[\\w-]+)*\\.[A-Za-z]+";
        return Pattern.matches(regex, email);
    }

    /**
     * 判断传入号码字符串是否全部由数字组成
     *
     * @param phoneNumber 手机号
     * @return 全部为数字时返回true
     */
    public static boolean isValidPhoneNum(String phoneNumber) {
        if (TextUtils.isEmpty(phoneNumber)) {
            return false;
        }
        // The digit count equals the input length, so any all-digit string of any length matches,
        // "138" included; "+86138" fails.
        String regex = "^\\d{" + phoneNumber.length() + "}$";
        return Pattern.matches(regex, phoneNumber);
    }

    /**
     * 替换H5中的deviceName
     *
     * @param oldUri 原url
     * @param vlaue  修改的value
     * @return 替换后的新url
     */
    public static String replaceUriDeviceName(String oldUri, String vlaue) {
        // On any exception the unchanged oldUri is returned.
        String newUri = oldUri;
        try {
            Uri uri = Uri.parse(oldUri);
            Set<String> names = uri.getQueryParameterNames();
            // The query is cleared and each parameter appended again; getQueryParameter returns
            // only the first value, so a repeated name keeps one value.
            Uri.Builder builder = uri.buildUpon().clearQuery();
            String h5Url = uri.getQueryParameter("h5Url");
            for (String value : names) {
                Uri h5UrlUri = Uri.parse(h5Url);
                Uri.Builder h5Builder = h5UrlUri.buildUpon().clearQuery();
                Set<String> h5Names = h5UrlUri.getQueryParameterNames();

                for (String h5Value : h5Names) {
                    String oldValue = h5UrlUri.getQueryParameter(h5Value);
                    if (h5Value.equals("device_name")) {
                        oldValue = vlaue;
                    }
                    h5Builder.appendQueryParameter(h5Value, oldValue);
                }

                String oldValue = uri.getQueryParameter(value);
                if (value.equals("h5Url")) {
                    // The rebuilt h5Url keeps its own encoding; appendQueryParameter encodes it once
                    // more as a nested value.
                    oldValue = h5Builder.toString();
                }
                builder.appendQueryParameter(value, oldValue);
            }
            newUri = builder.build().toString();
        } catch (Exception e) {
            IotLogUtil.e("StringUtils", "replaceDeviceNameUri error msg = " + e.getMessage());
        }
        return newUri;
    }

}
