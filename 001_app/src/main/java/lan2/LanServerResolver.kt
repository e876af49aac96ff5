/*
 * Each invoke queries the registry again and caches nothing; it throws DefinitionException naming
 * PairedDevices when no instance is registered.
 */
package lan2

import di.definition.DefinitionException
import app.di3.ServiceContainer
import pair.persistence.PairedDevices

// 从服务容器中解析 PairedDevices
object LanServerResolver : () -> PairedDevices {
    override fun invoke(): PairedDevices =
        ServiceContainer.context.registry.getOrNull(PairedDevices::class.java)
            ?: throw DefinitionException("can not resolve class: " + PairedDevices::class.java.name)
}
