// Stand-in for the OEM ROM's settings provider client com.oplus.providers.AppSettings (no registry
// serves it): its System table is handed on to the framework's android.provider.Settings.System.
package com.oplus.providers;

import android.content.ContentResolver;
import android.provider.Settings;

public final class AppSettings {
    private AppSettings() {
    }

    public static final class System {
        private System() {
        }

        public static int getInt(ContentResolver resolver, String name) throws Settings.SettingNotFoundException {
            return Settings.System.getInt(resolver, name);
        }

        public static boolean putInt(ContentResolver resolver, String name, int value) {
            return Settings.System.putInt(resolver, name, value);
        }
    }
}
