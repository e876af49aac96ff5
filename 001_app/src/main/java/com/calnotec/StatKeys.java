/*
 * Builds key strings by appending a fixed suffix to a tag; for example, tag "sync" gives
 * "sync_fail_count" and "sync_first_success_time".
 */
package com.calnotec;

public class StatKeys {
    public static String failCountKey(String onceTag) {
        return onceTag + "_fail_count";
    }

    public static String firstFailTimeKey(String onceTag) {
        return onceTag + "_first_fail_time";
    }

    public static String successCountKey(String onceTag) {
        return onceTag + "_success_count";
    }

    public static String firstSuccessTimeKey(String onceTag) {
        return onceTag + "_first_success_time";
    }
}
