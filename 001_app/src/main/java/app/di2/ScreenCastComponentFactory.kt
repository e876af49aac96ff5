package app.di2

import app.di3.ComponentRegistry
import peldato.config.ProfileTargetHolder
import config.api.AppConfig2

/**
 * 工厂：提供 [ProfileTargetHolder]。
 */
class ScreenCastComponentFactory : (ComponentRegistry) -> Any {

    override fun invoke(registry: ComponentRegistry): Any {
        // A null or mismatched resolution makes the safe cast null. SharedSteps.failMissingComponent then receives the class
        // and message before construction.
        val config = registry.resolver.resolve(AppConfig2::class.java) as? AppConfig2
        if (config == null) {
            androidx.datastore.preferences.protobuf.SharedSteps.failMissingComponent(
                AppConfig2::class.java, "can not get the instance: ", "[COMPONENT]"
            )
        }
        return ProfileTargetHolder(config)
    }
}
