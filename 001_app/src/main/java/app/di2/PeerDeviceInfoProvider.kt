/*
 * Loads a TimestampFactory by class name through host's class loader and returns its build result,
 * while a null class loader or null loaded factory makes invoke return null.
 */
package app.di2

import app.di3.ClassInstantiator
import app.di3.ComponentBundle
import app.di3.ComponentRegistry
import app.timestamps.TimestampFactory

class PeerDeviceInfoProvider(val host: ComponentBundle) : (ComponentRegistry) -> Any? {
    override fun invoke(registry: ComponentRegistry): Any? {
        return ClassInstantiator.loadInstance(
            TimestampFactory::class.java,
            host.javaClass.classLoader ?: return null,
            "com.oplus.peldato.connectionservice.statistics.PeerDeviceInfoFactoryImpl"
        )?.build()
    }
}
