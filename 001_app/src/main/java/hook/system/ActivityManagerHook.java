/*
 * Swaps the process's cached IActivityManager for a dynamic proxy that can send one call through a
 * wrapped remote binder. initRemote keeps the real service as localImpl, wraps its binder, reads
 * the framework singleton and builds the proxy. invokeRemote then writes the proxy into that
 * singleton. initRemote must run first, or localImpl would be read back as the proxy itself.
 */
package hook.system;

import android.app.ActivityManager;
import android.app.IActivityManager;
import android.content.Context;
import android.text.TextUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import ipc.IpcClient;
import mirror.android.util.Singleton;

public final class ActivityManagerHook extends IpcClient<IActivityManager> {

    public Object singleton;

    @Override
    public final void initRemote(Context context) {
        localImpl = ActivityManager.getService();
        remoteService = new com.oplus.tingle.ipc.c_2(localImpl.asBinder());
        singleton = mirror.android.app.ActivityManager.IActivityManagerSingleton.get(null);
        Class<?>[] interfaces = new Class[]{IActivityManager.class};
        ClassLoader cl = Thread.currentThread().getContextClassLoader();
        proxy = (IActivityManager) Proxy.newProxyInstance(cl, interfaces, new ActivityManagerHandler(this, context));
    }

    @Override
    public final void invokeRemote(Context context, Object proxy) {
        // After this, ActivityManager.getService in this process returns the proxy, because the
        // singleton hands back its cached mInstance.
        Singleton.mInstance.set(singleton, proxy);
    }

    public final Object invokeHooked(Context context, Method m, Object[] a) throws Throwable {
        try {
            // Only a thread whose name matches threadName is routed remotely. Clearing it
            // afterwards makes this one-shot: the next call from that thread goes to localImpl
            // again.
            if (TextUtils.equals(threadName.get(), Thread.currentThread().getName())) {
                invokeLocked(context, localImpl);
                threadName.remove();
                return m.invoke(IActivityManager.Stub.asInterface(remoteService), a);
            }
            return m.invoke(localImpl, a);
        } catch (InvocationTargetException e) {
            throw e.getTargetException();
        }
    }


}
