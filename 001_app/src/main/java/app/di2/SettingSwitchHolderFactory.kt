package app.di2

import log.Logger

import app.di3.ComponentRegistry
import settingswitch.ProviderResult
import settingswitch.EnhancementSwitchProxy

/**
 * Wraps the ProviderResult resolved from the container in an EnhancementSwitchProxy; if it is
 * missing or of another type, an error is logged and `!!` throws NullPointerException.
 */
internal object SettingSwitchHolderFactory : Function1<ComponentRegistry, EnhancementSwitchProxy> {

    override fun invoke(param: ComponentRegistry): EnhancementSwitchProxy {
        val instance = param.container.resolve(ProviderResult::class.java) as? ProviderResult
        if (instance == null) {
            Logger.e("[COMPONENT]", "can not get the instance: ${ProviderResult::class.java}")
        }
        return EnhancementSwitchProxy(instance!!)
    }

}
