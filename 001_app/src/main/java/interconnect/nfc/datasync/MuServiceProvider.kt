/*
 * Resolves the DeviceRegistry from the current ServiceContainer's registry each time its single
 * shared instance is invoked.
 */
package interconnect.nfc.datasync

import app.di3.ServiceContainer
import di.definition.DefinitionException
import registry.DeviceRegistry

internal class MuServiceProvider private constructor() : Function0<Any> {

    override fun invoke(): Any {
        val value = ServiceContainer.current.registry.resolve(DeviceRegistry::class.java)
        // Never returns null: a missing registration throws DefinitionException with the class
        // name.
        return value ?: throw DefinitionException("can not resolve class: ${DeviceRegistry::class.java.name}")
    }

    companion object {
        val instance = MuServiceProvider()
    }
}
