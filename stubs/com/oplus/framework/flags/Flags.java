// Stand-in for the system framework's build flags (com.oplus.framework.flags.Flags), which only the
// vendor's system image holds. A build without them has every flag off, which is what callers
// fall back to when the class is missing.
package com.oplus.framework.flags;

public final class Flags {
    private Flags() {
    }

    public static boolean coloros1600ConfidentialOdc() {
        return false;
    }
}
