/*
 * Answers allow() from one system setting chosen by kind: kind 0 allows when doze mode is not
 * reported on, and any other kind allows when the system user is enabled.
 */
package app.scan.filter

import app.di3.ServiceContainer
import di.definition.DefinitionException
import peldato.config.SystemSettingsReader

/**
 * 开关底层条件
 */
internal class ToggleCondition(private val kind: Int) : PowerGate {

    override fun allow() = when (kind) {
        // For kind 0, a failed isDozeMode result counts as doze off and allows, but a failed
        // resolve refuses; for other kinds, both failures refuse.
        0 -> runCatching {
            val switchOpt = (lazy(ToggleConfigLookup).value as SystemSettingsReader).isDozeMode()
            !switchOpt.getOrDefault(false)
        }.getOrDefault(false)
        else -> runCatching {
            val switchOpt =
                (lazy(ToggleConfigLookup).value as SystemSettingsReader).isSystemUserEnabled()
            switchOpt.getOrDefault(false)
        }.getOrDefault(false)
    }


    internal object ToggleConfigLookup : () -> Any {
        override fun invoke() =
            ServiceContainer.registry.resolver.resolve(SystemSettingsReader::class.java)
                ?: throw DefinitionException("can not resolve class: ${SystemSettingsReader::class.java.name}")
    }
}
