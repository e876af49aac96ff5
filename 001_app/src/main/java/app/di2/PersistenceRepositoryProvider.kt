/*
 * Loads PersistenceRepositoryFactoryImpl as a RepositoryFactory via ClassInstantiator with the
 * bundle's class loader and returns the repository from buildKscRepository(), not a general
 * build(). A null loader or factory yields null.
 */
package app.di2

import app.di3.ClassInstantiator
import app.di3.ComponentBundle
import app.di3.ComponentRegistry
import pair.persistence.RepositoryFactory

class PersistenceRepositoryProvider(
    private val registry: ComponentBundle
) : (ComponentRegistry) -> Any? {
    override fun invoke(componentRegistry: ComponentRegistry): Any? {
        val classLoader = registry::class.java.classLoader ?: return null
        val factory = ClassInstantiator.loadInstance(
            RepositoryFactory::class.java,
            classLoader,
            "com.oplus.peldato.pair.persistence.PersistenceRepositoryFactoryImpl"
        ) ?: return null
        return factory.buildKscRepository()
    }
}
