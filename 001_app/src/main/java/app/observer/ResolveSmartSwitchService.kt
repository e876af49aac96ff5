package app.observer

import app.di3.ServiceContainer
import di.definition.DefinitionException
import settings.StringSettingWriter

/**
 * Service resolver for the setting writer that provides the senseless switch URI
 */
object ResolveSmartSwitchService : Function0<StringSettingWriter> {
    /**
     * Looks up the registry; a missing binding throws DefinitionException instead of returning
     * null.
     */
    override fun invoke(): StringSettingWriter =
        ServiceContainer.instance.graph.registry.resolve(StringSettingWriter::class.java) as StringSettingWriter?
            ?: throw DefinitionException("can not resolve class: " + StringSettingWriter::class.java.name)
}
