/*
 * Loads a TaskBuilder implementation by name through the host bundle's class loader and returns
 * the result of its build(), typed only as Any?.
 */
package app.di2

import app.di3.ClassInstantiator
import app.di3.ComponentBundle
import app.di3.ComponentRegistry
import builder.TaskBuilder

/**
 * 该工厂通过DataTransClearFactoryImpl构建实例
 */

internal class DataTransClearFactory(private val host: ComponentBundle) : Function1<ComponentRegistry, Any?> {

    override fun invoke(param: ComponentRegistry): Any? {
        // A missing class loader or a null from loadInstance short-circuits the chain, so null is
        // returned and build() is not called.
        return host.javaClass.classLoader?.let {
            return@let ClassInstantiator.loadInstance<TaskBuilder>(TaskBuilder::class.java, it, "com.oplus.peldato.statistics.datamanager.DataTransClearFactoryImpl")
        }?.build()
    }

}
