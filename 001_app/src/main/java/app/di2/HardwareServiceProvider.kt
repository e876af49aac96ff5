/*
 * Produces a LanRusConfigReader over the AppConfig2 taken from the container. A missing or
 * non-AppConfig2 entry is passed to SharedSteps.failMissingComponent before construction.
 */
package app.di2

import androidx.datastore.preferences.protobuf.SharedSteps
import app.di3.ComponentRegistry
import config.api.AppConfig2
import peldato.config.LanRusConfigReader

object HardwareServiceProvider : (ComponentRegistry) -> LanRusConfigReader {
    override fun invoke(componentRegistry: ComponentRegistry): LanRusConfigReader {
        val appConfig = componentRegistry.container.resolve(AppConfig2::class.java) as? AppConfig2
        if (appConfig == null) {
            SharedSteps.failMissingComponent(AppConfig2::class.java, "can not get the instance: ", "[COMPONENT]")
        }
        return LanRusConfigReader(appConfig)
    }
}
