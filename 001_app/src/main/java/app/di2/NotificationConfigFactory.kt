/*
 * Loads a ConfigFactory implementation through the host bundle's class loader and asks it for a
 * NotificationConfig built from the Context that the registry's container resolves.
 */
package app.di2

import android.content.Context
import app.di3.ClassInstantiator
import app.di3.ComponentBundle
import app.di3.ComponentRegistry
import config.api.ConfigFactory
import config.api.NotificationConfig
import di.definition.DefinitionException

/**
 * 该工厂实现构建NotificationConfig实例
 */

internal class NotificationConfigFactory(private val host: ComponentBundle) : Function1<ComponentRegistry, NotificationConfig?> {

    override fun invoke(param: ComponentRegistry): NotificationConfig? {
        // Null is returned, without resolving Context, when either the class loader or the loaded
        // ConfigFactory is null.
        return host.javaClass.classLoader?.let {
            return@let ClassInstantiator.loadInstance<ConfigFactory>(ConfigFactory::class.java, it, "com.oplus.peldato.appcore.config.ConfigFactoryImpl")
        }?.let {
            it.buildNotificationConfig(
                (param.container.resolve(Context::class.java)
                    ?: throw DefinitionException("can not resolve class: " + Context::class.java.name)) as Context
            )
        }
    }

}
