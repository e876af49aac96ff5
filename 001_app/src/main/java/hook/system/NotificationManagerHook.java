/*
 * Replaces the process's cached INotificationManager with a dynamic proxy that can route a single
 * call through a wrapped remote binder. initRemote keeps the real service as localImpl, wraps its
 * binder and builds the proxy. invokeRemote stores the proxy in the static sService field.
 */
package hook.system;

import android.app.INotificationManager;
import android.app.NotificationManager;
import android.content.Context;
import android.text.TextUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import ipc.IpcClient;

public final class NotificationManagerHook extends IpcClient<INotificationManager> {

    @Override
    public final void initRemote(Context context) {
        localImpl = NotificationManager.getService();
        remoteService = new com.oplus.tingle.ipc.c_2(localImpl.asBinder());
        Class<?>[] interfaces = new Class[]{INotificationManager.class};
        ClassLoader cl = Thread.currentThread().getContextClassLoader();
        proxy = (INotificationManager) Proxy.newProxyInstance(cl, interfaces, new NotificationManagerHandler(this, context));
    }

    @Override
    public final void invokeRemote(Context context, Object iNm) {
        // Static field, hence the null receiver; NotificationManager.getService returns this
        // cached value once it is set.
        mirror.android.app.NotificationManager.sService.set(null, iNm);
    }

    public final Object invokeHooked(Context context, Method m, Object[] a) throws Throwable {
        try {
            // One-shot routing: after invokeLocked with the real service, threadName is cleared so
            // only this call uses the remote binder.
            if (TextUtils.equals(threadName.get(), Thread.currentThread().getName())) {
                invokeLocked(context, localImpl);
                threadName.remove();
                return m.invoke(INotificationManager.Stub.asInterface(remoteService), a);
            }
            return m.invoke(localImpl, a);
        } catch (InvocationTargetException e) {
            throw e.getTargetException();
        }
    }


}
