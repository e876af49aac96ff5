package com.heytap.httpdns;

/**
 * Resource for app info
 */
public final class R {

    private R() {
    }

    /**
     * String resource IDs
     */
    public static final class string {

        public static final int app_name = 0x7f040000;

        private string() {
        }
    }
}
