/*
 * Resolves the SystemSettingsReader instance from the service container's registry on each call,
 * and throws DefinitionException when none is registered.
 */
package connector.gatt

import peldato.config.SystemSettingsReader
import app.di3.ServiceContainer
import di.definition.DefinitionException

/**
 * 系统设置服务解析器
 */
internal data object ServiceResolver : () -> SystemSettingsReader {

    override fun invoke(): SystemSettingsReader {
        val instance = ServiceContainer.context.registry.find(SystemSettingsReader::class.java)
            ?: throw DefinitionException("can not resolve class: " + SystemSettingsReader::class.java.name)
        return instance as SystemSettingsReader
    }
}
