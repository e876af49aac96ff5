/*
 * Process-wide holder of one enabled flag, false until set; getInstance uses double-checked
 * locking on a volatile field so that concurrent first calls build only one instance.
 */
package app.framework;

public final class AppSettings {
    public static volatile AppSettings sInstance;
    public boolean enabled = false;

    public static AppSettings getInstance() {
        if (sInstance == null) {
            synchronized (AppSettings.class) {
                if (sInstance == null) {
                    sInstance = new AppSettings();
                }
            }
        }
        return sInstance;
    }
}
