// Stand-in for the vendor IPC SDK's binder registry (com.oplus.epona, which no registry serves): the
// binders of remote components by name and the names of the services behind them. No system
// component registers on this machine, so no binder is found.
package com.oplus.epona;

import android.os.IBinder;

import java.util.concurrent.ConcurrentHashMap;

public final class BinderRegistry {
    private static final BinderRegistry INSTANCE = new BinderRegistry();

    public final ConcurrentHashMap<String, IBinder> binders = new ConcurrentHashMap<>();
    public final ConcurrentHashMap<String, String> services = new ConcurrentHashMap<>();

    public static BinderRegistry getInstance() {
        return INSTANCE;
    }

    /** The binder registered under the component's name, or null. */
    public IBinder getBinder(String componentName) {
        return componentName == null ? null : binders.get(componentName);
    }
}
