/*
 * Creates the FileSocketFactoryImpl class by name as a GroupControllerBuilder, using the
 * ComponentBundle's class loader, and returns what build() produces. It returns null when that
 * loader is null or ClassInstantiator yields nothing.
 */
package app.di2

import app.di3.ClassInstantiator
import app.di3.ComponentBundle
import app.di3.ComponentRegistry
import wifi.group.GroupControllerBuilder

class FileSocketProvider(
    private val registry: ComponentBundle
) : (ComponentRegistry) -> Any? {
    override fun invoke(componentRegistry: ComponentRegistry): Any? {
        val classLoader = registry::class.java.classLoader ?: return null
        val factory = ClassInstantiator.loadInstance(
            GroupControllerBuilder::class.java,
            classLoader,
            "com.oplus.peldato.datatrans.connector.FileSocketFactoryImpl"
        ) ?: return null
        return factory.build()
    }
}
