/*
 * Forwards every SysEvent to the registry's lazily resolved StateCallback through onError.
 */
package app.statussync

import sysevent.SysEvent

class RegistryCallback(private val registry: ShareHandlerRegistry) : (SysEvent) -> Unit {

    override operator fun invoke(event: SysEvent) {
        val stateManager = registry.managerLazy.value
        stateManager.onError(event)
    }
}
