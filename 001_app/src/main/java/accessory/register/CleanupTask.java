package accessory.register;

import android.content.Context;

public final class CleanupTask implements Runnable {

    public final Context context;
    public final boolean fullGc;

    public CleanupTask(Context context) {
        this.context = context;
        // This constructor always sets fullGc to true.
        this.fullGc = true;
    }

    @Override
    public final void run() {
        ServiceRegistrar registrar = ServiceRegistrar.INSTANCE;
        Context logContext = this.context;
        boolean allowFullGc = this.fullGc;
        ServiceRegistrar.startRegisteredApps(logContext, allowFullGc);

        // Requests a collection only after startRegisteredApps returns; the runtime may ignore the
        // request.
        Runtime.getRuntime().gc();
    }
}
