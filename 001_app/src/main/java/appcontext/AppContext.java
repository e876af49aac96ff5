/*
 * Exposes the running Application as a Context. ContextHolder fetches it once by reflection when
 * it is first initialized, and getContext triggers that lazily. If the lookup throws, the static
 * final field stays null for the life of the process.
 */
package appcontext;

import android.content.Context;

public final class AppContext {

    public static synchronized Context getContext() {
        return ContextHolder.context;
    }

    public static final class ContextHolder {
        public static final Context context;

        // the application is obtained from the current ActivityThread by reflection
        static {
            Context ctx;
            try {
                final Class<?> at = Class.forName("android.app.ActivityThread");
                final Object current = at.getMethod("currentActivityThread").invoke(at);
                ctx = (Context) current.getClass().getMethod("getApplication").invoke(current);
            } catch (Exception e) {
                e.printStackTrace();
                ctx = null;
            }
            context = ctx;
        }
    }
}
