package com.oplus.vfxsdk.naive;

public final class R {
    private R() {
    }

    public static final class attr {
        public static final int caps = 0x7f0400be;

        private attr() {
        }
    }
}
