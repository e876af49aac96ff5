/*
 * Gives UsbDataObserver the registry's Context so it can locate its external files directory, and
 * throws DefinitionException naming Context when the lookup returns null.
 */
package app.observer

import android.content.Context
import app.di3.ServiceContainer
import di.definition.DefinitionException

class UsbContextProvider : () -> Context {
    override fun invoke() = ServiceContainer.scope.registry.resolveInstanceService(Context::class.java)
        ?: throw DefinitionException("can not resolve class: " + Context::class.java.name)
    companion object {
        val instance = UsbContextProvider()
    }
}
