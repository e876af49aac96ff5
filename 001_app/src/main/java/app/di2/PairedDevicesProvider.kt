/*
 * Builds a PairedDevices object over the PairedDeviceRepository resolved from the registry's
 * container, creating a new instance on every call.
 */
package app.di2

import androidx.datastore.preferences.protobuf.SharedSteps
import app.di3.ComponentRegistry
import pair.persistence.PairedDeviceRepository
import pair.persistence.PairedDevices

object PairedDevicesProvider : (ComponentRegistry) -> PairedDevices {

    override operator fun invoke(registry: ComponentRegistry): PairedDevices {
        val obj = registry.container.resolve(PairedDeviceRepository::class.java)
        // The safe cast sends a result of the wrong type down the same failure path as a missing
        // one.
        val instance = obj as? PairedDeviceRepository
        if(instance == null) {
            SharedSteps.failMissingComponent(PairedDeviceRepository::class.java, "can not get the instance: ", "[COMPONENT]")
        }
        // If failMissingComponent does not throw, the !! raises NullPointerException here.
        return PairedDevices(instance!!)
    }
}
