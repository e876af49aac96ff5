package sysinfo;

import app.codec.CommonUtils;
import app.util3.SystemPropertyReader;

import android.content.Context;

/**
 * The OS facts that decide which account server region the ID SDK talks to.
 */
public final class HeaderCrypto {
    private HeaderCrypto() {
    }

    /** True on the maker's own OS, which reports a version of its own (none elsewhere). */
    public static boolean isSupported(Context context) {
        return CommonUtils.readSdkVersion() > 0;
    }

    /** The region the OS is set to, empty when it names none. */
    public static String getRegion() {
        return SystemPropertyReader.get("persist.sys.oplus.region", "");
    }
}
