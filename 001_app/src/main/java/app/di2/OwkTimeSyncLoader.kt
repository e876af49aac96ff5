package app.di2

import android.content.Context
import app.di3.ClassInstantiator
import app.di3.ComponentBundle
import app.di3.ComponentRegistry
import di.definition.DefinitionException
import app.timesync.Builder

/**
 * Loads the time sync factory implementation by reflection and builds it, if present.
 */
class OwkTimeSyncLoader(val host: ComponentBundle) : (ComponentRegistry) -> Any? {

    override operator fun invoke(input: ComponentRegistry): Any? {
        val classLoader = host.javaClass.classLoader
        var result: Any? = null
        val factory = if(classLoader == null) null else ClassInstantiator.loadInstance(Builder::class.java, classLoader, "com.oplus.peldato.owk.OwkTimeSyncFactoryImpl")
        // Context is checked only when a factory has loaded, so a missing Context breaks nothing
        // when the implementation is absent.
        if(factory != null) {
            // A Context has to be registered, although the factory does not take it
            val context = input.container.resolve(Context::class.java)
                ?: throw DefinitionException("can not resolve class: " + Context::class.java.name)
            // Throws ClassCastException before build() if the registered object is not a Context.
            context as Context
            result = factory.build()
        }
        return result
    }
}
