/*
 * Loads a BuildTimeSyncProvider by class name through host's class loader and returns its
 * buildTimeSync result, or null when no class loader or provider is obtained.
 */
package app.di2

import app.di3.ClassInstantiator
import app.di3.ComponentBundle
import app.di3.ComponentRegistry
import jalrara.BuildTimeSyncProvider

class NetMgrProvider(val host: ComponentBundle) : (ComponentRegistry) -> Any? {
    override fun invoke(registry: ComponentRegistry): Any? {
        return ClassInstantiator.loadInstance(
            BuildTimeSyncProvider::class.java,
            host.javaClass.classLoader ?: return null,
            "com.oplus.peldato.netmgr.JalraRaFactoryImpl"
        )?.buildTimeSync()
    }
}
