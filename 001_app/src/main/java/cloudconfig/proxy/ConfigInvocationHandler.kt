/*
 * Dispatches calls on a config proxy: methods declared by Any run on the handler itself, and every
 * other method is parsed once into a ServiceMethod, cached in the owning factory, then called with
 * this handler's config key.
 */
package cloudconfig.proxy

import java.lang.reflect.InvocationHandler
import java.lang.reflect.Method

internal class ConfigInvocationHandler(
    val owner: ConfigProxyFactory,
    val configKey: String
) : InvocationHandler {
    override fun invoke(proxy: Any, method: Method, args: Array<Any>?): Any? {

        if (method.declaringClass == Any::class.java) {
            // Object methods such as toString() are called without arguments
            return method.invoke(this, *(args ?: EMPTY_ARGS))
        }
        val factory = owner


        // Locking the factory makes check-then-parse one step, so concurrent first calls of a
        // method parse it once and share the cached result.
        val serviceMethod = synchronized(factory) {
            var m = factory.methodCache[method]
            if (m == null) {
                m = ServiceMethod.Builder.parse(factory.ctrl, method)
                factory.methodCache[method] = m
            }
            m
        }



        // A method without parameters arrives with null args, replaced here by the shared empty
        // array.
        return serviceMethod
            .call(configKey, args ?: EMPTY_ARGS)
    }

    val EMPTY_ARGS = arrayOf<Any>()

}
