/*
 * Singleton function object that resolves the Android Context from ServiceContainer's registry.
 * When resolve returns null it throws DefinitionException naming the class. MulticastLocks uses it
 * to build the FusionLock.
 */
package lan

import android.content.Context
import app.di3.ServiceContainer
import di.definition.DefinitionException

internal class ContextSupplierA private constructor() : () -> Any {
    override fun invoke(): Any {
        return ServiceContainer.INSTANCE.registry.resolver.resolve(Context::class.java)
            ?: throw DefinitionException("can not resolve class: " + Context::class.java.name)
    }

    companion object {
        @JvmField
        val instance = ContextSupplierA()
    }
}
