/*
 * Decides whether touch interaction is available. On a small-fold device that has the fold remap
 * display disabled feature, folding mode 0 returns false at once. Otherwise the result is true
 * only when the ptc toggle and the NFC touch toggle are enabled, the keyguard is unlocked and the
 * user is an admin. A failed read counts as false. Each dependency is resolved lazily from the
 * service container by a private resolver object.
 */
package touch.availability

import android.app.KeyguardManager
import android.content.Context
import android.provider.Settings
import com.oplus.content.OplusFeatureConfigManager
import peldato.config.SystemSettingsReader
import app.di3.ServiceContainer
import di.definition.DefinitionException
import app.log5.DiscLogger
import nfcsettings.TouchToggleState
import app.toggle.ToggleHolder

internal object TouchInteractionChecker {

    fun isTouchInteractionAvailable(): Boolean {
        val context by lazy(ResolveContext)
        val settings by lazy(ResolveSettingsService)
        // A failed feature read counts as not a small fold, so the folding-mode check is skipped.
        val isLittleFold = settings.getFoldDeviceFeature().getOrDefault(false)
        if (isLittleFold && OplusFeatureConfigManager.getInstance()
                .hasFeature("oplus.software.fold_remap_display_disabled")
        ) {
            // A missing setting yields -1, which is not 0, so the code falls through to the other
            // checks.
            val state = Settings.Global.getInt(context.contentResolver, "oplus_system_folding_mode", -1)
            if (state == 0) {
                LOG.warn("checkTouchInteractionAvailable, device is little fold and state FD")
                return false
            }
        }
        // Without a KeyguardManager, isLocked falls back to false and the device is treated as
        // unlocked.
        val manager = context.getSystemService(Context.KEYGUARD_SERVICE) as? KeyguardManager
        val isLocked = manager?.isKeyguardLocked ?: false
        val ptcSettings by lazy(ResolvePtcSettings)
        val nfcSettings by lazy(ResolveNfcSettings)
        val adminUser by lazy(ResolveAdminUser)
        ptcSettings.getEnabled().isFailure
        val ptcSettingsState = ptcSettings.getEnabled().getOrDefault(false)
        val nfcSettingsState = nfcSettings.state.getOrDefault(false)
        val isAdminUser = adminUser.isAdminUser().getOrDefault(false)
        // Example: ptc on, NFC on, unlocked and admin give true; any single false input, such as a
        // locked keyguard, gives false.
        val result =
            ptcSettingsState && nfcSettingsState && !isLocked && isAdminUser
        LOG.warn("checkTouchInteractionAvailable: ptcSettingsState=$ptcSettingsState, nfcSettingsState=$nfcSettingsState, isLocked=$isLocked, isAdminUser=$isAdminUser")
        return result
    }

    /**
     * Resolves the application context from the service container.
     */
    private object ResolveContext : () -> Context {
        /**
         * Throws rather than returning null, so a missing registration surfaces as
         * DefinitionException from isTouchInteractionAvailable when the lazy value is first read.
         */
        override fun invoke(): Context {
            return ServiceContainer.instance.registry.scope.getOrNull(Context::class.java)
                ?: throw DefinitionException("can not resolve class: " + Context::class.java.name)
        }
    }

    private object ResolvePtcSettings : () -> ToggleHolder {
        override fun invoke(): ToggleHolder {
            return ServiceContainer.instance.registry.scope.getOrNull(ToggleHolder::class.java)
                ?: throw DefinitionException("can not resolve class: " + ToggleHolder::class.java.name)
        }
    }

    private object ResolveNfcSettings : () -> TouchToggleState {
        override fun invoke(): TouchToggleState {
            return ServiceContainer.instance.registry.scope.getOrNull(TouchToggleState::class.java)
                ?: throw DefinitionException("can not resolve class: " + TouchToggleState::class.java.name)
        }
    }

    private object ResolveAdminUser : () -> SystemSettingsReader {
        override fun invoke(): SystemSettingsReader {
            return ServiceContainer.instance.registry.scope.getOrNull(SystemSettingsReader::class.java)
                ?: throw DefinitionException("can not resolve class: " + SystemSettingsReader::class.java.name)
        }
    }

    val LOG = DiscLogger("NFC-DISC", "NfcFilterExt")
}
