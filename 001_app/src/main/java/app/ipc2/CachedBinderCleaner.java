/*
 * Death recipient that reacts when the remote binder's process dies. It removes the cached binder
 * key from the BinderRegistry's binders map and the service name from its services map, then logs
 * the key. It acts only once linked to a binder via linkToDeath.
 */
package app.ipc2;

import android.os.IBinder;

import com.oplus.epona.BinderRegistry;


public final class CachedBinderCleaner implements IBinder.DeathRecipient {
    public final BinderRegistry registry;
    public final String binderKey;
    public final String serviceName;

    public CachedBinderCleaner(BinderRegistry registry, String binderKey, String serviceName) {
        this.registry = registry;
        this.binderKey = binderKey;
        this.serviceName = serviceName;
    }

    @Override
    public final void binderDied() {
        BinderRegistry registry = this.registry;
        registry.binders.remove(this.binderKey);
        registry.services.remove(this.serviceName);
        prinodor.PrinodorLogger.log("Prinodor->Dispatcher", "unregister cached binder: " + this.binderKey);
    }
}
