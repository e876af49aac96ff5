/*
 * Lazy provider that resolves the EventBusRegistry from the shared service container and throws
 * DefinitionException when there is no binding; AnimatorEndAction casts its lazy value to this
 * same type.
 */
package nfc.touching.animation

import app.di3.ServiceContainer
import app.events.EventBusRegistry
import di.definition.DefinitionException

object ServiceLookupProvider : Function0<Any> {

    override fun invoke(): Any {
        val companion = ServiceContainer
        return companion.getInstance().registry.resolve(EventBusRegistry::class.java)
            ?: throw DefinitionException("can not resolve class: " + EventBusRegistry::class.java.name)
    }
}
