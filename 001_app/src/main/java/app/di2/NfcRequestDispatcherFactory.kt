/*
 * Loads an EventBuilder implementation by class name through the host bundle's class loader and
 * returns the result of its build().
 */
package app.di2

import app.di3.ClassInstantiator
import app.di3.ComponentBundle
import app.di3.ComponentRegistry
import app.dispatch.EventBuilder

/**
 * 动态构建NFC请求分发器实例的工厂
 *
 * 该工厂完成NFC请求分发器实例的构建
 */

internal class NfcRequestDispatcherFactory(private val host: ComponentBundle) : Function1<ComponentRegistry, Any?> {

    override fun invoke(param: ComponentRegistry): Any? {
        // When the class loader or the loaded instance is null, the chain stops and null is
        // returned instead of an event dispatcher.
        return host.javaClass.classLoader?.let {
            return@let ClassInstantiator.loadInstance<EventBuilder>(EventBuilder::class.java, it, "com.oplus.interconnect.nfc.NfcRequestDispatcherFactoryImpl")
        }?.build()
    }

}
