/*
 * Decides whether a scan may proceed, choosing the branch by mode. Mode 0 reads game-mode and
 * Wi-Fi frequency states from SystemSettingsReader. Any other mode reads ToggleHolder's enabled
 * state. Each check call wraps a fresh CommonUtils.lazyInit around its resolver, and the wrapped
 * resolver fetches the service from the container.
 */
package scanning

import app.codec.CommonUtils
import app.di3.ServiceContainer
import app.toggle.ToggleHolder
import peldato.config.SystemSettingsReader
import deviceaccess.ScanCheck
import deviceaccess.ToggleHolderProvider
import di.definition.DefinitionException

internal class ScanChecker(
    val mode: Int,
) : ScanCheck {
    override fun check(): Boolean {
        return when (mode) {
            0 -> {
                // allowed unless both settings are on; any failure allows the scan
                runCatching {
                    val resolver = CommonUtils.lazyInit(FlagResolver.instance)
                    // A failed setting Result counts as off, e.g. game mode on with the Wi-Fi
                    // state failed gives true.
                    val gameModeState = (resolver.value as SystemSettingsReader).isGameModeEnabled()
                    val wifiFreqState = (resolver.value as SystemSettingsReader).isWifiFrequencyState()
                    !(gameModeState.getOrDefault(false) && wifiFreqState.getOrDefault(false))
                }.getOrDefault(true)
            }
            else -> {
                // Unlike mode 0, a thrown exception or a failed Result here denies the scan.
                runCatching {
                    val resolver = CommonUtils.lazyInit(ToggleHolderProvider)
                    (resolver.value as ToggleHolder).getEnabled().getOrDefault(false)
                }.getOrElse { false }
            }
        }
    }

    /**
     * Resolves SystemSettingsReader from the container registry and throws DefinitionException
     * when it is absent; mode 0 catches that exception and allows the scan.
     */
    internal class FlagResolver : () -> Any {
        companion object {
            val instance = FlagResolver()
        }

        override fun invoke(): Any {
            return ServiceContainer.instance.context.registry.find(SystemSettingsReader::class.java)
                ?: throw DefinitionException("can not resolve class: " + SystemSettingsReader::class.java.name)
        }
    }
}
