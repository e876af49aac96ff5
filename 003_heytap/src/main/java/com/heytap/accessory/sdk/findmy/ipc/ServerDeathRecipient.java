/*
 * Process-wide singleton that watches one server binder for death and passes the event on to
 * registered callbacks. linkToDeath keeps the first non-null binder it gets and ignores later ones
 * until binderDied clears it, so a later remote call can link a new binder. Callbacks sit in a
 * copy-on-write list, so registering during binderDied's loop does not disturb it.
 */
package com.heytap.accessory.sdk.findmy.ipc;

import android.os.IBinder;
import android.os.RemoteException;

import com.heytap.accessory.sdk.findmy.logger.SdkLogger;

import java.util.concurrent.CopyOnWriteArrayList;

public class ServerDeathRecipient implements IBinder.DeathRecipient {
    private final String TAG = "ServerDeathRecipient";
    private final SdkLogger mSdkLogger = SdkLogger.getDefault(TAG);

    /**
     * Must be volatile for the double-checked locking in getInstance to publish a fully built
     * instance.
     */
    private volatile static ServerDeathRecipient mInstance;

    /**
     * Currently linked binder. Null means none is linked, which lets the next linkToDeath take
     * effect. It is written under the class lock.
     */
    private IBinder mServerBinderHolder;

    private final CopyOnWriteArrayList<DeathRecipientCallback> deathCallbackList = new CopyOnWriteArrayList<>();

    public static ServerDeathRecipient getInstance() {
        if (null == mInstance) {
            synchronized (ServerDeathRecipient.class) {
                if (null == mInstance) {
                    mInstance = new ServerDeathRecipient();
                }
            }
        }
        return mInstance;
    }

    @Override
    public void binderDied() {
        mSdkLogger.debug("on server binder died, deathCallbackList: " + deathCallbackList.size());
        // Cleared under the same lock that linkToDeath checks, so a binder handed over afterwards
        // can be linked.
        synchronized (ServerDeathRecipient.class) {
            mServerBinderHolder.unlinkToDeath(this, 0);
            mServerBinderHolder = null;
        }
        for (DeathRecipientCallback callback : deathCallbackList) {
            callback.onServiceDeath();
        }
    }

    public void linkToDeath(IBinder serverBinder) {
        if (null == serverBinder) {
            mSdkLogger.warning("linkToDeath binder is null.");
            return;
        }

        // Unlocked fast path. It is checked again under the lock because another thread may link
        // between the two checks.
        if (null != mServerBinderHolder) {
            mSdkLogger.warning("already has binder death recipient");
            return;
        }
        mSdkLogger.debug("linkToDeath" + serverBinder);

        synchronized (ServerDeathRecipient.class) {
            if (null != mServerBinderHolder) {
                mSdkLogger.warning("already has binder death recipient");
                return;
            }
            try {
                serverBinder.linkToDeath(this, 0);
                // Stored only after linking succeeds, so a RemoteException (target already dead)
                // leaves the holder empty and a later call can try again.
                mServerBinderHolder = serverBinder;
            } catch (RemoteException e) {
                mSdkLogger.error("linkToDeath failed " + e.getMessage());
            }
        }
    }

    public void registerDeathRecipientCallback(DeathRecipientCallback callback) {
        mSdkLogger.debug("registerDeathRecipientCallback");
        // Duplicates are rejected, so each callback fires at most once per death.
        if (deathCallbackList.contains(callback)) {
            mSdkLogger.warning(callback + " already registerConnectionCloseCallback");
            return;
        }
        deathCallbackList.add(callback);
    }

    public void unRegisterDeathRecipientCallback(DeathRecipientCallback callback) {
        mSdkLogger.debug("registerDeathRecipientCallback");
        if (deathCallbackList.contains(callback)) {
            deathCallbackList.remove(callback);
        } else {
            mSdkLogger.error("unregister Death Callback, but not contains");
        }
    }
}
