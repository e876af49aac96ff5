/*
 * Adds a suppressed exception to a Throwable through reflection, using a Method looked up once
 * when AddSuppressedMethodHolder is first loaded. If Throwable has no public addSuppressed taking
 * a single Throwable, the Method is null and addSuppressed does nothing.
 */
package app.support.throwable

import java.lang.reflect.Method

open class ThrowableSuppressionHelper {
    open fun addSuppressed(cause: Throwable, exception: Throwable) {
        AddSuppressedMethodHolder.addSuppressedMethod?.invoke(cause, exception)
    }

    object AddSuppressedMethodHolder {
        @JvmField
        val addSuppressedMethod: Method?

        init {
            val throwableMethods = Throwable::class.java.methods
            addSuppressedMethod = throwableMethods.firstOrNull { method ->
                method.name == "addSuppressed" &&
                        method.parameterTypes.size == 1 &&
                        method.parameterTypes[0] == Throwable::class.java
            }
            // The lookup result is not kept.
            throwableMethods.firstOrNull { it.name == "getSuppressed" }
        }
    }
}
