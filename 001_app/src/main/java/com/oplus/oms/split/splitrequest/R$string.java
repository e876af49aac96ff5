/*
 * Exposes the same app_name resource id for this package; instances cannot be created.
 */
package com.oplus.oms.split.splitrequest;

public final class R$string {
    private R$string() {}
    public static final int app_name = 2131820590;
}
