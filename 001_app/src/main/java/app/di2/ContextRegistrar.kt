/*
 * Publishes the application in CommonUtils.appContext, then adds to the bundle a singleton
 * Definition for Context. Its factory is a ContextProvider over that application, so resolving
 * Context yields the application.
 */
package app.di2

import android.content.Context
import com.oplus.peldato.PeldaToApplication
import app.di3.ComponentBundle
import app.di3.ComponentRegistry
import di.definition.Definition
import di.definition.DefinitionScope

class ContextRegistrar(
    private val application: PeldaToApplication
) : (ComponentBundle) -> Unit {
    override fun invoke(componentBundle: ComponentBundle) {
        app.codec.CommonUtils.appContext = application
        val definition = Definition(
            Context::class,
            ContextProvider(application) as Function1<ComponentRegistry, Context>,
            DefinitionScope.SINGLETON
        )
        componentBundle.add(definition)
    }
}
