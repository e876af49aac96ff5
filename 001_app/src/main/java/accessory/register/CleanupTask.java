/*
 * Runnable that asks ServiceRegistrar to start registered apps with the flag set, then requests a
 * garbage collection.
 */
package accessory.register;

import android.content.Context;

public final class CleanupTask implements Runnable {

    public final Context context;
    public final boolean fullGc;

    public CleanupTask(Context context) {
        this.context = context;
        // No constructor takes this flag, so it is true for every instance.
        this.fullGc = true;
    }

    @Override
    public final void run() {
        ServiceRegistrar registrar = ServiceRegistrar.INSTANCE;
        ServiceRegistrar.startRegisteredApps(this.context, this.fullGc);

        Runtime.getRuntime().gc();
    }
}
