/*
 * Loads TBLPlayerManagerFactoryImpl as a PlaybackControllerFactory with the bundle's class loader
 * and builds it with the container's Context. The two failures differ: a null loader or factory
 * returns null, while an unresolvable Context throws DefinitionException naming the Context class.
 */
package app.di2

import android.content.Context
import app.di3.ClassInstantiator
import app.di3.ComponentBundle
import app.di3.ComponentRegistry
import app.player.PlaybackControllerFactory
import di.definition.DefinitionException

class TblPlayerProvider(
    private val registry: ComponentBundle
) : (ComponentRegistry) -> Any? {
    override fun invoke(componentRegistry: ComponentRegistry): Any? {
        val classLoader = registry::class.java.classLoader ?: return null
        val factory = ClassInstantiator.loadInstance(
            PlaybackControllerFactory::class.java,
            classLoader,
            "com.oplus.peldato.tblplayer.TBLPlayerManagerFactoryImpl"
        ) ?: return null
        val context = componentRegistry.container.resolve(Context::class.java)
            ?: throw DefinitionException("can not resolve class: ${Context::class.java.name}")
        return factory.build(context)
    }
}
