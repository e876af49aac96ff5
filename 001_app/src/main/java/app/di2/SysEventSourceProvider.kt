/*
 * Loads a Builder by class name through host's class loader and returns what build produces, and
 * returns null when the class loader or the loaded Builder is null.
 */
package app.di2

import app.di3.ClassInstantiator
import app.di3.ComponentBundle
import app.di3.ComponentRegistry
import hotspot.listener.Builder

class SysEventSourceProvider(val host: ComponentBundle) : (ComponentRegistry) -> Any? {
    override fun invoke(registry: ComponentRegistry): Any? {
        return ClassInstantiator.loadInstance(
            Builder::class.java,
            host.javaClass.classLoader ?: return null,
            "com.oplus.peldato.appcore.receiver.SysEventSourceFactoryImpl"
        )?.build()
    }
}
