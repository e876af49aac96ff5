/*
 * Process-wide cache from source names to remote binders, with a single instance created lazily by
 * getInstance. Each cached binder is linked to a BinderDeathRecipient, which removes its entry
 * when the remote process dies.
 */
package prinodor;

import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import java.util.HashMap;

import prinodor.PrinodorLogger;

public final class BinderCache {
    /**
     * volatile lets the double-checked locking in getInstance publish a fully constructed instance
     * to other threads.
     */
    public static volatile BinderCache instance = null;
    /**
     * Putting a name that is already cached replaces the earlier binder.
     */
    public final HashMap binders = new HashMap<>();

    public static BinderCache getInstance() {
        if (instance == null) {
            synchronized (BinderCache.class) {
                if (instance == null) {
                    instance = new BinderCache();
                }
            }
        }
        return instance;
    }

    public final void cacheBinder(String sourceName, IBinder delegate) {
        // The binder is stored before linking; if linkToDeath throws, the entry is removed again.
        binders.put(sourceName, delegate);
        try {
            BinderDeathRecipient deathRecipient = new BinderDeathRecipient(this, sourceName);
            // linkToDeath throws RemoteException when the remote process is already dead.
            delegate.linkToDeath(deathRecipient, 0);
        }catch (RemoteException e) {
            binders.remove(sourceName);
            String msg = e.toString();
            boolean isLoggable = PrinodorLogger.isLoggable;
            if (isLoggable) {
                // A null message is logged as an empty string.
                Log.w("Prinodor->BinderCache", msg == null?"":msg);
            }
        }
    }

}
