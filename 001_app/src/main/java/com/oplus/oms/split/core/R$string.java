/*
 * Holds a generated integer resource ID for the app name string.
 */
package com.oplus.oms.split.core;

public final class R$string {
    public static final int app_name = 2131820590;

    private R$string() {}
}
