/*
 * Creates a DeviceDiscovery2 from the FusionSession resolved from the registry's container; a
 * missing or wrongly typed session is logged and then `!!` throws NullPointerException.
 */
package app.di2

import log.Logger

import app.di3.ComponentRegistry
import app.fusion.FusionSession
import discovery.usecase.DeviceDiscovery2

internal object DeviceDiscovery2Factory : Function1<ComponentRegistry, DeviceDiscovery2> {

    override fun invoke(param: ComponentRegistry): DeviceDiscovery2 {
        val instance = param.container.resolve(FusionSession::class.java) as? FusionSession
        if (instance == null) {
            Logger.e("[COMPONENT]", "can not get the instance: ${FusionSession::class.java}")
        }
        return DeviceDiscovery2(instance!!)
    }

}
