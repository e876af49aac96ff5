package app.codec;

import com.oplus.content.OplusFeatureConfigManager;
import com.oplus.os.OplusBuild;

import java.util.Locale;

/**
 * The device facts that the account request headers carry, read once and kept for the process:
 * the header interceptor fills each field on first use.
 */
public final class DeviceInfoCache {
    public static int screenHeight;
    public static int screenWidth;
    public static String deviceCategory;
    public static String regionUserSet;
    public static String regionMark;
    public static String osRomVersion;
    public static String osProductName;
    public static String osOtaVersion;
    public static String hostPackage;
    public static String hostVersion;
    public static String deviceName;
    public static String marketName;

    private DeviceInfoCache() {
    }

    /** Whether the OS declares the feature; false where the feature service is missing. */
    public static boolean hasOplusFeature(String feature) {
        try {
            return OplusFeatureConfigManager.getInstance().hasFeature(feature);
        } catch (Throwable e) {
            return false;
        }
    }

    /** The OS's own version code, or 0 where the ROM lacks it. */
    public static int getOsVersionCode() {
        try {
            return OplusBuild.getOplusOSVERSION();
        } catch (Throwable e) {
            return 0;
        }
    }

    /** The default locale as a language tag, e.g. "en-US". */
    public static String getDefaultLanguage() {
        return Locale.getDefault().toLanguageTag();
    }
}
