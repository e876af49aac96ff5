/*
 * Loads a LogBuilder implementation by class name through the host bundle's class loader and
 * returns the result of its build(), or null if either step yields null.
 */
package app.di2

import app.di3.ClassInstantiator
import app.di3.ComponentBundle
import app.di3.ComponentRegistry
import app.dispatch.LogBuilder

/**
 * 动态构建统计核心服务的工厂
 */

internal class StatisticsCoreServiceFactory(private val host: ComponentBundle) : Function1<ComponentRegistry, Any?> {

    override fun invoke(param: ComponentRegistry): Any? {
        return host.javaClass.classLoader?.let {
            return@let ClassInstantiator.loadInstance<LogBuilder>(LogBuilder::class.java, it, "com.oplus.peldato.statistics.StatisticsCoreServiceFactoryImpl")
        }?.build()
    }

}
