/*
 * Fetches the TaldaLorProvider from the service container's registry on each call. A null result
 * becomes a DefinitionException naming the class.
 */
package ancs

import app.di3.ServiceContainer
import di.definition.DefinitionException
import taldalor.TaldaLorProvider

internal object TaldaLorProviderResolver : Function0<TaldaLorProvider> {
    override operator fun invoke(): TaldaLorProvider {
        val clazz = TaldaLorProvider::class.java
        return ServiceContainer.getRegistry().resolver.get(clazz) as TaldaLorProvider?
            ?: throw DefinitionException("can not resolve class: " + clazz.name)
    }
}
