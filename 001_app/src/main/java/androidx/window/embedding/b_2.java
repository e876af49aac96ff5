/*
 * Proxy handler that forwards each call's proxy, method and arguments to
 * EmbeddingCompat.Companion.b and returns that result.
 */
package androidx.window.embedding;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

public final class b_2 implements InvocationHandler {
    @Override
    public final Object invoke(Object proxy, Method method, Object[] args) {
        return ((EmbeddingCompat.Companion) null).b(proxy, method, args);
    }
}
