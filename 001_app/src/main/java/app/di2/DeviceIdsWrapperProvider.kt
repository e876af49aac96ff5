/*
 * Wraps the registry's DeviceIds in a DeviceIdsWrapper, passing it as the named delegate argument.
 */
package app.di2

import androidx.datastore.preferences.protobuf.SharedSteps
import app.util.DeviceIds
import app.util.DeviceIdsWrapper
import app.di3.ComponentRegistry

object DeviceIdsWrapperProvider : (ComponentRegistry) -> Any? {
    override fun invoke(registry: ComponentRegistry): Any {
        // StdIdBuilder in this package can produce a null DeviceIds, and such a null would be
        // handled by the check below.
        val resolved = registry.container.resolve(DeviceIds::class.java)
        // Null or a non-DeviceIds value goes to SharedSteps.failMissingComponent.
        val deviceIds: DeviceIds = if (resolved !is DeviceIds) {
            SharedSteps.failMissingComponent(DeviceIds::class.java, "can not get the instance: ", "[COMPONENT]")
        } else resolved

        val wrapper = DeviceIdsWrapper(
            delegate = deviceIds
        )

        return wrapper
    }
}
