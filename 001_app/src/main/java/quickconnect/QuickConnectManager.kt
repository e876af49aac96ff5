/*
 * Connects the toggle and system-settings services to ProviderResult. The quick-connect switch is
 * read and written through ToggleHolder, and getData builds a QuickConnectState from
 * SystemSettingsReader. Both services are resolved from ServiceContainer on first use, and a
 * missing registration throws DefinitionException. Failed reads turn into false rather than being
 * thrown.
 */
package quickconnect

import log2.AppCoreLog
import peldato.config.SystemSettingsReader
import connectstate.QuickConnectState
import di.definition.DefinitionException
import app.di3.ServiceContainer
import settingswitch.ProviderResult
import app.toggle.ToggleHolder

class QuickConnectManager : ProviderResult {
    /**
     * Resolved once per manager instance, on the first read of isQuickConnectEnabled;
     * setQuickConnectEnabled and getData resolve their services anew on each call.
     */
    private val serviceLazy = lazy {
        ServiceContainer.scope.registry.resolve(ToggleHolder::class.java)
            ?: throw DefinitionException("can not resolve class: " + ToggleHolder::class.java.name)
    }
    override val isQuickConnectEnabled: Boolean
        get() {
            val result = serviceLazy.value.getEnabled()
            // A failed read is logged and reported as false; a successful read counts only when
            // its value is true, so a null value also gives false.
            return if (result.isFailure) {
                AppCoreLog.logError("read device quick connection failed")
                false
            } else result.getOrNull() == true
        }

    override fun setQuickConnectEnabled(enable: Boolean) {
        val toggleLazy = lazy {
            ServiceContainer.scope.registry.resolve(ToggleHolder::class.java)
                ?: throw DefinitionException("can not resolve class: " + ToggleHolder::class.java.name)
        }
        if (enable) toggleLazy.value.setEnabled(true) else toggleLazy.value.setEnabled(false)
    }

    override fun getData(): QuickConnectState {
        val switchRepository = lazy {
            ServiceContainer.scope.registry.resolve(SystemSettingsReader::class.java)
                ?: throw DefinitionException("can not resolve class: " + SystemSettingsReader::class.java.name)
        }
        // setupFinished is taken from isSystemUserEnabled; as with the game-mode read, a failure
        // or a null value becomes false without logging.
        val setupCompleted = switchRepository.value.isSystemUserEnabled()
        val setupResult = if (setupCompleted.isFailure) {
            null
        } else setupCompleted.getOrNull()
        val setupFinished = setupResult == true
        val gameModeResult = switchRepository.value.isGameMode()
        val gameResult = if (gameModeResult.isFailure) {
            null
        } else gameModeResult.getOrNull()
        val isGameMode = gameResult == true
        // selectSwitch and ipSwitch are always 0 here.
        return QuickConnectState(
            selectSwitch = 0,
            ipSwitch = 0,
            gameMode = isGameMode,
            setupFinished = setupFinished,
        )
    }
}
