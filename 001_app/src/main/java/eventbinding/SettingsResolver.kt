package eventbinding

import app.di3.ServiceContainer
import di.definition.DefinitionException
import peldato.config.SupportedLinkReader

/**
* Shared dependency resolver used by the event bridge helpers.
*/
object SettingsResolver : () -> SupportedLinkReader {
    // Looks the reader up in the service container and fails if it is not registered.
    override fun invoke(): SupportedLinkReader {
        // A null from the container becomes a DefinitionException naming the class, so callers
        // never receive null.
        return ServiceContainer.context.definitions.resolve(SupportedLinkReader::class.java)
            ?: throw DefinitionException("can not resolve class: " + SupportedLinkReader::class.java.name)
    }
}
