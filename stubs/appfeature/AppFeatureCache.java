// Stand-in for the OEM app-feature configuration that the system serves through a content provider
// (no registry serves it): the features are read from the device's global settings, under the same
// names, so a device (or a test) that sets none gets each lookup's default.
package appfeature;

import android.content.ContentResolver;
import android.provider.Settings;

import java.util.List;

public class AppFeatureCache {
    public enum CacheMode {
        CACHE_ONLY
    }

    /** Nothing is cached: every lookup reads the settings afresh. */
    public static void enableAppFeatureCache(ContentResolver resolver, List<String> features, CacheMode mode) {
    }

    public static int getInt(ContentResolver resolver, String name, int defaultValue) {
        return Settings.Global.getInt(resolver, name, defaultValue);
    }

    public static String getString(ContentResolver resolver, String name, String defaultValue) {
        String value = Settings.Global.getString(resolver, name);
        return value != null ? value : defaultValue;
    }

    public static boolean isFeatureSupport(ContentResolver resolver, String name) {
        return Settings.Global.getInt(resolver, name, 0) != 0;
    }
}
