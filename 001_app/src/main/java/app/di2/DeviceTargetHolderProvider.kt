/*
 * Builds a DeviceTargetHolder over the AppConfig2 resolved from the container. The as? cast sends
 * both a missing and a wrongly typed entry to SharedSteps.failMissingComponent before
 * construction.
 */
package app.di2

import androidx.datastore.preferences.protobuf.SharedSteps
import app.di3.ComponentRegistry
import config.api.AppConfig2
import peldato.config.DeviceTargetHolder

object DeviceTargetHolderProvider : (ComponentRegistry) -> DeviceTargetHolder {
    override fun invoke(componentRegistry: ComponentRegistry): DeviceTargetHolder {
        val appConfig = componentRegistry.container.resolve(AppConfig2::class.java) as? AppConfig2
        if (appConfig == null) {
            SharedSteps.failMissingComponent(AppConfig2::class.java, "can not get the instance: ", "[COMPONENT]")
        }
        return DeviceTargetHolder(appConfig)
    }
}
