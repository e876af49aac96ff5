package deviceaccess

import android.content.Context
import app.di3.ServiceContainer
import di.definition.DefinitionException

/** Provides the application [Context] service. */
val ContextProvider: () -> Context = {
    ServiceContainer.instance.scope.registry.resolve(Context::class.java)
        ?: throw DefinitionException("can not resolve class: " + Context::class.java.name)
}
