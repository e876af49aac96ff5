/*
 * Holds a generated Android string resource ID constant.
 */
package com.oplus.oms.split.splitinstall;

public final class R$string {
    public static final int app_name = 2131820590;

    private R$string() {
    }
}
