package app.peldato.cloud

import app.di3.ServiceContainer
import di.definition.DefinitionException
import taldalor.TaldaLorProvider

/**
 * Resolves TaldaLorProvider; throws DefinitionException instead of returning null when it is missing.
 */
object DeviceServiceResolver : Function0<Any?> {
        override fun invoke(): Any? =
            ServiceContainer.scope.registry.getOrNull(TaldaLorProvider::class.java)
                ?: throw DefinitionException("can not resolve class: " + TaldaLorProvider::class.java.name)
    }
