// Stand-in for the OEM framework class com.oplus.os.OplusBuild (on the device's ROM only; no registry
// serves it): this machine runs no OEM ROM, so every OS version it reports is 0 ("none").
package com.oplus.os;

public final class OplusBuild {
    private OplusBuild() {
    }

    public static int getOplusOSVERSION() {
        return VERSION.SDK_VERSION;
    }

    public static final class VERSION {
        public static final int SDK_VERSION = 0;
        public static final int SDK_SUB_VERSION = 0;

        private VERSION() {
        }
    }
}
