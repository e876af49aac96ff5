package com.heytap.accessory.plugin.discovery;

public final class R {
    private R() {
    }

    public static final class string {
        public static final int app_name = 2130771968;

        private string() {
        }
    }
}
