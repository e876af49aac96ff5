/*
 * Invocation handler behind the IActivityManager proxy: each call is passed, with the stored
 * context, to ActivityManagerHook.invokeHooked, which picks the target.
 */
package hook.system;

import android.content.Context;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

public final class ActivityManagerHandler implements InvocationHandler {

    public final Context context;
    public final ActivityManagerHook hook;

    public ActivityManagerHandler(ActivityManagerHook hook, Context context) {
        this.hook = hook;
        this.context = context;
    }

    @Override
    public final Object invoke(Object p, Method m, Object[] a) throws Throwable {
        return hook.invokeHooked(context, m, a);
    }

}
