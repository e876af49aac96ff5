/*
 * Decides for each request whether an interceptor subclass should act, based on a NoIntercept
 * annotation attached to the request.
 */
package app.net.interceptor;

import app.util.AnnotationHelper;

import com.platform.account.net.netrequest.annotation.NoIntercept;

import java.util.Arrays;
import java.util.List;

import okhttp3.Interceptor;
import okhttp3.Request;

public abstract class BaseInterceptor implements Interceptor {
    /**
     * Returns false only when the annotation lists the runtime class of this interceptor; no
     * annotation, or an empty list, means intercept.
     */
    public final boolean shouldIntercept(Request request) {
        NoIntercept noIntercept =
                AnnotationHelper.getAnnotation(request, NoIntercept.class);

        // 没有NoIntercept注解,默认拦截
        if (noIntercept == null) {
            return true;
        }

        Class[] value = noIntercept.value();
        if (value == null || value.length == 0) {
            return true;
        }

        List<Class> list = Arrays.asList(value);
        return !list.contains(getClass());
    }
}
