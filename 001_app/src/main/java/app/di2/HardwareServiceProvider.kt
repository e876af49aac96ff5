package app.di2

import androidx.datastore.preferences.protobuf.a_2
import app.di3.ComponentRegistry
import config.api.AppConfig2
import peldato.config.LanRusConfigReader

/**
 * Builds a LanRusConfigReader from the registered AppConfig2.
 */
object HardwareServiceProvider : (ComponentRegistry) -> LanRusConfigReader {
    override fun invoke(componentRegistry: ComponentRegistry): LanRusConfigReader {
        val appConfig = componentRegistry.container.resolve(AppConfig2::class.java) as? AppConfig2
        // If a_2.f returns, the cast below throws on a null appConfig.
        if (appConfig == null) {
            a_2.f(AppConfig2::class.java, "can not get the instance: ", "[COMPONENT]")
        }
        return LanRusConfigReader(appConfig as AppConfig2)
    }
}
