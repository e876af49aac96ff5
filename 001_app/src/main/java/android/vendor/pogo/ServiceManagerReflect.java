/*
 * Looks up getService and checkService on the hidden ServiceManager once, through reflection, when
 * the class loads. Any lookup failure becomes an AssertionError, which fails class initialization.
 */
package android.vendor.pogo;

import java.lang.reflect.Method;

public final class ServiceManagerReflect {

    public final static Method getServiceMethod;
    public final static Method checkServiceMethod;

    static {
        try {
            final Class<?> serviceManager = Class.forName("android.os.ServiceManager");
            getServiceMethod = serviceManager.getDeclaredMethod("getService", String.class);
            checkServiceMethod = serviceManager.getDeclaredMethod("checkService", String.class);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

}
