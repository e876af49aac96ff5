/*
 * Builds a SupportedLinkReader from the AppConfig2 resolved from the registry's container; a
 * missing or wrongly typed config is logged, then `!!` throws NullPointerException.
 */
package app.di2

import log.Logger

import app.di3.ComponentRegistry
import config.api.AppConfig2
import peldato.config.SupportedLinkReader

internal object SupportedLinkReaderFactory : Function1<ComponentRegistry, SupportedLinkReader> {

    override fun invoke(param: ComponentRegistry): SupportedLinkReader {
        val instance = param.container.resolve(AppConfig2::class.java) as? AppConfig2
        if (instance == null) {
            Logger.e("[COMPONENT]", "can not get the instance: ${AppConfig2::class.java}")
        }
        return SupportedLinkReader(instance!!)
    }

}
