/*
 * Base class that wraps one dynamically registered BroadcastReceiver. Subclasses supply the
 * actions through getActions and may extend the filter through beforeRegister. Every received
 * intent is passed to all added listeners while a lock is held. Repeated register calls have no
 * effect until unregister clears the flag.
 */
package com.heytap.accessory.platform.receivers.packageevent;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

import logging.Logger2;

public abstract class AbstractReceiver {

    /**
     * getClass runs on the runtime type, so the tag is the subclass's simple name.
     */
    protected final String TAG = getClass().getSimpleName();

    protected boolean mHasRegister;
    /**
     * Forwards to the overridable onReceive, so a subclass can change how intents are dispatched.
     */
    protected final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Logger2.debug(TAG, "onReceive()");
            AbstractReceiver.this.onReceive(context, intent);
        }
    };

    private final List<IReceiverListener> mListeners = new ArrayList<>();
    /**
     * Guards mListeners, so adding and dispatching from different threads don't overlap.
     */
    private final Object mLock = new Object();


    protected void onReceive(Context context, Intent intent) {
        synchronized (mLock) {
            for (IReceiverListener listener : mListeners) {
                listener.onReceive(context, intent);
            }
        }
    }

    /**
     * Hook for adding categories or data schemes to the filter before it is registered.
     */
    protected void beforeRegister(IntentFilter filter) {

    }

    /**
     * Runs only after a registration actually happens.
     */
    protected void afterRegister() {

    }

    public void addListener(@NonNull IReceiverListener listener) {
        synchronized (mLock) {
            mListeners.add(listener);
        }
    }

    public void register(Context context) {
        // Takes the non-exported path, so the null handler and empty permission go unused.
        register(context, null, "", false);
    }

    private void register(Context context, Handler handler, @NonNull final String broadcastPermission, boolean exported) {
        Logger2.debug(TAG, "register()");
        if (mHasRegister) {
            return;
        }
        String[] actions = getActions();
        // With no actions, nothing is registered and mHasRegister stays false, so a later call
        // tries again.
        if (actions == null || actions.length <= 0) {
            return;
        }

        final IntentFilter filter = new IntentFilter();
        for (String action : actions) {
            filter.addAction(action);
        }
        beforeRegister(filter);

        // A null handler here means onReceive runs on the main thread.
        if (exported) {
            context.registerReceiver(mReceiver, filter, broadcastPermission, handler);
        } else {
            context.registerReceiver(mReceiver, filter);
        }
        mHasRegister = true;
        afterRegister();

    }

    public void unregister(Context context) {
        Logger2.debug(TAG, "unregister()");
        if (mHasRegister) {
            context.unregisterReceiver(mReceiver);
            // Clearing the flag allows register to work again.
            mHasRegister = false;
        }
    }

    protected abstract String[] getActions();
}
