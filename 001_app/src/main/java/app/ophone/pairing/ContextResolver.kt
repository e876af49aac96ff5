package app.ophone.pairing

import android.content.Context
import app.di3.ServiceContainer
import di.definition.DefinitionException

/**
 * Returns the registered Context, or throws DefinitionException when none is registered. It never
 * returns null.
 */
internal object ContextResolver : () -> Any {
    override fun invoke(): Any =
        ServiceContainer.registry.scope.getOrNull(Context::class.java)
            ?: throw DefinitionException("can not resolve class: ${Context::class.java.name}")

    /** The resolved context, read through a property reference by OPhoneCacheHolder. */
    val instance: Context get() = invoke() as Context
}
