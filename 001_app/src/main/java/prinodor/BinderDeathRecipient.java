package prinodor;

import android.os.IBinder;

import prinodor.PrinodorLogger;

/**
 * Defines a callback which is invoked when a Binder has died.
 */
public final class BinderDeathRecipient implements IBinder.DeathRecipient {
    public final BinderCache instance;
    public final String key;

    public BinderDeathRecipient(BinderCache cache, String key) {
        this.instance = cache;
        this.key = key;
    }

    /**
     * Removes the cached binder once its process has died.
     */
    public final void binderDied() {
        // Removal is by key alone, so a newer binder cached later under the same key is dropped
        // too.
        this.instance.binders.remove(this.key);
        PrinodorLogger.log("Prinodor->BinderCache", "unregister cached binder： " + this.key);
    }
}
