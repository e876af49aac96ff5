/*
 * Holds the generated resource id of the app_name string, in a class that cannot be instantiated.
 */
package com.oplus.tingle;

public final class R$string {
    public static final int app_name = 2131820590;

    private R$string() {
    }
}
