/*
 * Supplies the SystemSettingsReader registered in ServiceContainer as a function object.
 */
package app.connection4

import app.di3.ServiceContainer
import di.definition.DefinitionException
import peldato.config.SystemSettingsReader

/**
 * Provider function for [SystemSettingsReader].
 */
object SystemSettingsReaderProvider : () -> SystemSettingsReader {

  override fun invoke(): SystemSettingsReader {
    // Resolves from the registry on every call and keeps nothing; a missing registration throws
    // DefinitionException naming the class.
    return ServiceContainer.registry.resolveOrNull(SystemSettingsReader::class.java)
      ?: throw DefinitionException("can not resolve class: " + SystemSettingsReader::class.java.name)
  }
}
