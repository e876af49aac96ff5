/*
 * Finds the StringSettingWriter in the root service container's registry and throws
 * DefinitionException carrying the class name when it is absent.
 */
package app.senseless

import di.definition.DefinitionException
import app.di3.ServiceContainer
import settings.StringSettingWriter

object ResolveStringSettingWriterFunction : Function0<StringSettingWriter> {
    override operator fun invoke(): StringSettingWriter {
        return ServiceContainer.root.registry.find(StringSettingWriter::class.java)
            ?: throw DefinitionException("can not resolve class: ${StringSettingWriter::class.java.name}")
    }
}
