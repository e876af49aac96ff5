package codec;

import java.lang.reflect.Method;

/**
 * Calls a static method found by name, for framework methods that the SDK does not expose
 * (android.os.SystemProperties.get and the like).
 */
public final class ReflectUtils {
    private ReflectUtils() {
    }

    public static Object invokeStatic(String className, String methodName, Class<?>[] parameterTypes, Object[] args)
            throws Exception {
        Method method = Class.forName(className).getMethod(methodName, parameterTypes);
        method.setAccessible(true);
        return method.invoke(null, args);
    }
}
