/*
 * Loads a ConnectionBuilder implementation by class name through the host bundle's class loader
 * and returns whatever its build() produces.
 */
package app.di2

import app.di3.ClassInstantiator
import app.di3.ComponentBundle
import app.di3.ComponentRegistry
import app.psm.ConnectionBuilder

/**
 * 动态构建连接管理器的工厂
 *
 * 该工厂完成连接管理器的构建
 */

internal class ConnectionManagerFactory2(private val host: ComponentBundle) : Function1<ComponentRegistry, Any?> {

    override fun invoke(param: ComponentRegistry): Any? {
        // If the host class has no class loader, or loadInstance gives null, the `?.` chain skips
        // build() and the factory returns null.
        return host.javaClass.classLoader?.let {
            return@let ClassInstantiator.loadInstance<ConnectionBuilder>(ConnectionBuilder::class.java, it, "com.oplus.peldato.connectivity.ConnectionManagerFactoryImpl")
        }?.build()
    }

}
