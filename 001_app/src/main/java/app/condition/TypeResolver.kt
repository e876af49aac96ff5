package app.condition

import com.google.gson.internal.`$Gson$Types`
import java.lang.reflect.Type

/**
 * Resolves the type variables of a declared parameter type against the type it was declared on.
 */
object TypeResolver {

    fun resolve(context: Type, contextRawType: Class<*>, toResolve: Type): Type =
        `$Gson$Types`.resolve(context, contextRawType, toResolve)

    /**
     * The generic form of [toResolve] as [rawType] declares it, searching its interfaces and then
     * its superclasses; [toResolve] itself when it is not a supertype of [rawType].
     */
    fun getGenericSupertype(context: Type, rawType: Class<*>, toResolve: Class<*>): Type {
        if (toResolve == rawType) return context
        if (toResolve.isInterface) {
            rawType.interfaces.forEachIndexed { i, candidate ->
                if (candidate == toResolve) return rawType.genericInterfaces[i]
                if (toResolve.isAssignableFrom(candidate)) {
                    return getGenericSupertype(rawType.genericInterfaces[i], candidate, toResolve)
                }
            }
        }
        if (!rawType.isInterface) {
            var current: Class<*> = rawType
            while (current != Any::class.java) {
                val superclass = current.superclass ?: break
                if (superclass == toResolve) return current.genericSuperclass
                if (toResolve.isAssignableFrom(superclass)) {
                    return getGenericSupertype(current.genericSuperclass, superclass, toResolve)
                }
                current = superclass
            }
        }
        return toResolve
    }
}
