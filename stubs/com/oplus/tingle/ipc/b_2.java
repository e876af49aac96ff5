// Stand-in for the Tingle SDK's slave side (com.oplus.tingle, which no registry serves), under the
// short name its caller reads: the app's link to the Tingle master that runs in the system server
// and swaps system service binders for the app. No master can be had here, so there is no master
// binder (a) and connecting (a(Context)) fails; the proxies list (b) stays as the caller fills it.
package com.oplus.tingle.ipc;

import android.content.Context;
import android.os.IBinder;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.proxy.ServiceProxy;

public final class b_2 {
    /** The master's binder once connected; null while there is none. */
    public static volatile IBinder a;

    /** The service proxies installed through the master. */
    public static final List<ServiceProxy> b = new CopyOnWriteArrayList<>();

    private b_2() {
    }

    /** Connects to the master; true once a master binder answers. */
    public static boolean a(Context context) {
        IBinder master = a;
        return master != null && master.pingBinder();
    }
}
