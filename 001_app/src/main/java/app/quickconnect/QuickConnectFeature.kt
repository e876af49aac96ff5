/*
 * Exposes the quick-connect switch as a plugin state: reads and writes go to a ToggleHolder, and
 * the switch card's displayed state comes from a SystemSettingsReader. Both are looked up in the
 * ServiceContainer registry at first use and throw DefinitionException when not registered.
 * isActive uses the private lookup object, while setActive uses the package-level
 * QuickConnectSwitchProvider, so both resolve the same ToggleHolder type.
 */
package app.quickconnect

import app.di3.ServiceContainer
import app.toggle.ToggleHolder
import com.oplus.peldato.appcore.R
import di.definition.DefinitionException
import host.PluginState
import log2.AppCoreLog
import peldato.config.SystemSettingsReader
import quicksettings.SwitchData

class QuickConnectFeature : PluginState {
    private object QuickConnectSwitchLookup : () -> ToggleHolder {
        override fun invoke(): ToggleHolder =
            ServiceContainer.container.registry.find(ToggleHolder::class.java)
                ?: throw DefinitionException("can not resolve class: " + ToggleHolder::class.java.name)
    }

    private object DeviceStateProvider : () -> SystemSettingsReader {
        override fun invoke(): SystemSettingsReader =
            ServiceContainer.container.registry.find(SystemSettingsReader::class.java)
                ?: throw DefinitionException("can not resolve class: " + SystemSettingsReader::class.java.name)
    }

    override fun isActive(): Boolean
        {
            // The local lazy delegate resolves the ToggleHolder only on first access, so a missing
            // registration surfaces here as DefinitionException rather than at construction.
            val quickConnectSwitch by lazy(QuickConnectSwitchLookup)
            // A failed read is logged and reported as inactive; a successful read that holds null
            // also yields false.
            return if (!quickConnectSwitch.getEnabled().isFailure) {
                quickConnectSwitch.getEnabled().getOrNull() ?: false
            } else {
                AppCoreLog.logError("get device quick connection failed")
                false
            }
        }

    override fun setActive(value: Boolean) {
        val quickConnectSwitch by lazy(QuickConnectSwitchProvider)
        if (value) {
            quickConnectSwitch.setEnabled(true)
        } else {
            quickConnectSwitch.setEnabled(false)
        }
    }

    override fun getData(): SwitchData
        {
            AppCoreLog.logDebug("getData")
            // The card is built with enable fixed to false, and its state reflects
            // isSystemUserEnabled rather than the toggle read by isActive, falling back to false
            // on failure or null.
            return SwitchData(
                title = R.string.cast_quick_connect_title,
                summary = R.string.cast_quick_connect_summary,
                enable = false,
                state = lazy(DeviceStateProvider).value.isSystemUserEnabled().getOrNull() ?: false
            )
        }
}
