/*
 * Wraps the SpDeviceIdRepository resolved from the container in a PairedDeviceHolder; if it cannot
 * be resolved, an error is logged and `!!` throws NullPointerException.
 */
package app.di2

import log.Logger

import app.di3.ComponentRegistry
import pair.persistence.PairedDeviceHolder
import pair.persistence.SpDeviceIdRepository

internal object PairedDeviceHolderFactory : Function1<ComponentRegistry, PairedDeviceHolder> {

    override fun invoke(param: ComponentRegistry): PairedDeviceHolder {
        val instance = param.container.resolve(SpDeviceIdRepository::class.java) as? SpDeviceIdRepository
        if (instance == null) {
            Logger.e("[COMPONENT]", "can not get the instance: ${SpDeviceIdRepository::class.java}")
        }
        return PairedDeviceHolder(instance!!)
    }

}
