/*
 * Handles calls on a dynamic proxy and picks the receiver by mode. In mode 0, calls on the thread
 * recorded by IpcClient.bind go to remoteService and calls on other threads go to localImpl; a
 * transact call on the bound thread first runs invokeLocked with localImpl and clears the recorded
 * name. Any other mode casts target to ServiceDispatcher and passes it the call.
 */
package ipc;

import android.content.Context;
import android.text.TextUtils;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

import dispatch.ServiceDispatcher;

public final class ProxyHandler implements InvocationHandler {
    public final int mode;
    public final IpcClient target;
    public final Context context;

    public ProxyHandler(IpcClient t, Context ctx, int mode) {
        this.mode = mode;
        target = t;
        context = ctx;
    }

    @Override
    public final Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        switch (this.mode) {
            case 0:
                IpcClient t = (IpcClient) target;
                // Threads are matched by name, so two threads sharing a name count as the same
                // thread.
                ThreadLocal<String> threadLocal = t.threadName;
                // Calls from the binding thread go to the remote service; a transact first releases the lock
                if (TextUtils.equals(threadLocal.get(), Thread.currentThread().getName())) {
                    if (TextUtils.equals(method.getName(), "transact")) {
                        t.invokeLocked(context, t.localImpl);
                        // Cleared so later calls on this thread go to localImpl until bind records
                        // it again.
                        threadLocal.remove();
                    }
                    return method.invoke(t.remoteService, args);
                }
                return method.invoke(t.localImpl, args);
            default:
                return ((ServiceDispatcher) target).dispatch(context, method, args);
        }
    }
}
