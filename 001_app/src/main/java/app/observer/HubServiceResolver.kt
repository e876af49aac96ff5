/*
 * Supplies the ConfigView whose uriProvider gives RegSetCompleteObserver its URI, throwing
 * DefinitionException with the class name when the container returns null.
 */
package app.observer

import app.di3.ServiceContainer
import di.definition.DefinitionException
import settings.ConfigView as RegSetConfigWrapper

object HubServiceResolver : () -> Any {
    override fun invoke(): Any {
        return ServiceContainer.registry.container.get<RegSetConfigWrapper>(
            RegSetConfigWrapper::class.java
        )
            ?: throw DefinitionException("can not resolve class: " + RegSetConfigWrapper::class.java.name)
    }
}
