/*
 * Lazily creates and caches the app-wide "opencapabilityservice" preferences with double-checked
 * locking, so later calls skip the lock. If creation throws IllegalStateException, null is
 * returned and the next call retries.
 */
package capability;

import android.content.Context;
import android.content.SharedPreferences;

public final class PrefsProvider {
    public static volatile SharedPreferences prefs;

    public static SharedPreferences getPrefs(Context context) {
        if (prefs == null) {
            synchronized (PrefsProvider.class) {
                if (prefs == null) {
                    try {
                        // The application context keeps the cache from holding an Activity; mode 0
                        // is MODE_PRIVATE.
                        prefs = context.getApplicationContext().getSharedPreferences("opencapabilityservice", 0);
                    } catch (IllegalStateException e) {
                        AuthLog.error("SPUtil", "getSharedPreferences get exception is " + e.getMessage());
                    }
                }
            }
        }
        return prefs;
    }
}
