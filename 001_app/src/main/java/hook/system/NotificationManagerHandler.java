/*
 * Invocation handler behind the INotificationManager proxy; it forwards every call, with the
 * stored context, to NotificationManagerHook.invokeHooked.
 */
package hook.system;

import android.content.Context;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

public final class NotificationManagerHandler implements InvocationHandler {

    public final Context context;
    public final NotificationManagerHook hook;

    public NotificationManagerHandler(NotificationManagerHook hook, Context context) {
        this.hook = hook;
        this.context = context;
    }

    @Override
    public final Object invoke(Object p, Method m, Object[] a) throws Throwable {
        return hook.invokeHooked(context, m, a);
    }

}
