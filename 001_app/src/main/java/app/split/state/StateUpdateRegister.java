/*
 * Base for turning broadcast intents into state updates for registered listeners. Each register
 * builds a StateReceiver that points back to itself and stores the filter and context it was
 * given. A subclass implements handleIntent, which receives each broadcast and can call
 * notifyListeners to pass a session state to every listener in the set.
 */
package app.split.state;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.oplus.oms.split.core.listener.OplusStateUpdatedListener;
import com.oplus.oms.split.core.splitinstall.OplusSplitInstallSessionState;

import java.util.Collections;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import app.log2.OmsLog;

public abstract class StateUpdateRegister<StateT> {
    public final Context context;
    public final IntentFilter filter;
    /**
     * The set is backed by a ConcurrentHashMap, so it holds no duplicates and can be changed by
     * another thread while it is being iterated without throwing ConcurrentModificationException.
     */
    public final Set<OplusStateUpdatedListener<StateT>> listeners = Collections.newSetFromMap(new ConcurrentHashMap<>());
    public final Object lock = new Object();
    public final StateReceiver receiver = new StateReceiver(this);

    public StateUpdateRegister(IntentFilter filter, Context context) {
        this.filter = filter;
        this.context = context;
    }

    public final void notifyListeners(OplusSplitInstallSessionState oplusSplitInstallSessionState) {
        OmsLog.info("StateUpdateListenerRegister", "notifyListeners: %s", oplusSplitInstallSessionState);
        synchronized (this.lock) {
            for (OplusStateUpdatedListener<StateT> oplusStateUpdatedListener : this.listeners) {
                // The state is cast to StateT without a runtime check.
                oplusStateUpdatedListener.onStateUpdate((StateT) oplusSplitInstallSessionState);
            }
        }
    }

    public abstract void handleIntent(Intent intent);
}
