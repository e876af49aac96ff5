/*
 * Creates a TaldaLorProvider from the PushDelegate resolved from the container; a null or wrongly
 * typed delegate is logged, then `!!` throws NullPointerException.
 */
package app.di2

import log.Logger

import app.di3.ComponentRegistry
import taldalor.PushDelegate
import taldalor.TaldaLorProvider

internal object TaldaLorProviderFactory : Function1<ComponentRegistry, TaldaLorProvider> {

    override fun invoke(param: ComponentRegistry): TaldaLorProvider {
        val instance = param.container.resolve(PushDelegate::class.java) as? PushDelegate
        if (instance == null) {
            Logger.e("[COMPONENT]", "can not get the instance: ${PushDelegate::class.java}")
        }
        return TaldaLorProvider(instance!!)
    }

}
