/*
 * Reads and writes device settings through the Android settings provider and the
 * SecureSettingsKeys helper. It gives each toggle as a Boolean or Int and each watched key as a
 * content URI string. Getters query the provider on every call, with two exceptions: the
 * multi-screen flag is read once per instance and then kept current by system events, and game
 * mode prefers the last receiver report. The quick device connection toggle, its URI and its
 * setter all choose between two keys by the system settings reader's game-mode result. All three
 * give false or a failure value when that read fails.
 */
package settings

import android.content.Context
import android.net.Uri
import android.provider.Settings
import appcontext.AppContext as AppContextHolder
import peldato.config.SystemSettingsReader
import di.definition.DefinitionException
import app.error2.MessageException
import app.events.EventBusRegistry
import java.io.Serializable
import java.security.MessageDigest
import java.util.Arrays
import java.util.concurrent.atomic.AtomicBoolean
import logging.LogLevel
import provider.IphoneLinkerSettings.SecureSettingsKeys
import app.di3.ServiceContainer
import sysevent.SysEventTopic
import logging.LogUtil

class SettingImpl(val context: Context) : SettingsStore  {
    /**
     * Resolved from the service container on first use; if the registry has no binding, that
     * access throws DefinitionException, and so does any getter that needs the reader.
     */
    val stateService: SystemSettingsReader by lazy {
        ServiceContainer.graph.registry.resolve(SystemSettingsReader::class.java)
            ?: throw DefinitionException("can not resolve class: " + SystemSettingsReader::class.java.name)
    }
    /**
     * Resolved lazily like stateService; only isMultiScreenDisabled uses it, to subscribe to the
     * multi-screen events.
     */
    private  val observerRegistry: EventBusRegistry by lazy {
        ServiceContainer.graph.registry.resolve(EventBusRegistry::class.java)
            ?: throw DefinitionException("can not resolve class: " + EventBusRegistry::class.java.name)
    }
    /**
     * Kept per instance while multiScreenState lives in the companion, so a second SettingImpl
     * reads the setting again and registers its own pair of listeners.
     */
    private  val initialized: AtomicBoolean = AtomicBoolean(false)

    /** The quick device connect toggle: the stored setting that QuickDeviceSwitchObserver watches. */
    override val isEnabled: Boolean
        get() = isQuickDeviceConnectionEnabled

    override val isMultiScreenDisabled: Boolean
        get() {
            // Read the setting once, then follow it through system events
            if (initialized.compareAndSet(false, true)) {
                // An unset key reads as 1, so multi screen counts as disabled until the setting or
                // an event says otherwise.
                multiScreenState = SecureSettingsKeys.getInt(context.contentResolver, "multi_screen_disabled", 1);
                // The listeners overwrite the shared state directly; after this point the stored
                // setting is not read again.
                observerRegistry.register(SysEventTopic.MultiScreenDisabled) { _, _ -> multiScreenState = 1 };
                observerRegistry.register(SysEventTopic.MultiScreenEnabled) { _, _ -> multiScreenState = 0 };
            }
            return multiScreenState == 1;
        }

    /**
     * Like the other URI getters here, returns the URI as a String, or a Result.failure wrapping
     * MessageException when the URI is null; both are Serializable, so callers must test for
     * String before use.
     */
    override val multiScreenDisabledUri: Serializable
        get() {
            return Uri.withAppendedPath(SecureSettingsKeys.contentUri, "multi_screen_disabled")?.toString() ?: Result.failure<String>(MessageException());
        }

    override val regSetCompleteUri: Serializable
        get() {
            // Names the same key that isRegSetCompleteToggleChecked reads.
            val regSetUri = Settings.Secure.getUriFor("user_setup_complete")
			LogUtil.info("SettingImpl", "getRegSetCompleteUriFor regSetUri: $regSetUri")
            return regSetUri?.toString() ?: Result.failure<String>(MessageException());
        }

    override val marketContrastCode: ByteArray
        get() {
            val value = Settings.System.getString(context.contentResolver, "device_connection_value")
			LogUtil.info("SettingImpl", "getMarketContrastCode, value=$value")
            // An unset value becomes an empty array; otherwise the result is the UTF-8 bytes of
            // the stored string.
            return value.orEmpty().encodeToByteArray();
        }

    override val isSenselessConnectionToggleChecked: Boolean
        get() {
            // Unset reads as 1, so the toggle counts as on; only a stored 0 turns it off.
            val switchValue = SecureSettingsKeys.getInt(context.contentResolver, "senseless_connection_switch", 1)
            val state = switchValue != 0
            LogUtil.info("SettingImpl","isSenselessConnectionToggleChecked switchValue: $switchValue, state is $state")
            return state
        }

    override fun getMarketContrastCodeDigest(length: Int): ByteArray {
        val value = Settings.System.getString(context.contentResolver, "device_connection_value")
		LogUtil.info("SettingImpl", "getMarketContrastCode, value=$value, length=$length")
        // An absent value has no digest: an empty array, which matches no peer hash.
        if (value == null) return ByteArray(0)
        // SHA-256 over the UTF-8 bytes yields 32 bytes; the result keeps the first length of them,
        // e.g. length 8 keeps bytes 0 to 7.
        val hash = MessageDigest.getInstance("SHA-256").digest(value.encodeToByteArray())
        // Per Arrays.copyOfRange, a length above 32 pads the copy with zero bytes and a negative
        // length throws IllegalArgumentException.
        return Arrays.copyOfRange(hash, 0, length)
    }

    override val isTouchInteractionsToggleChecked: Boolean
        get() {
            // Inverted: a stored 1 means the toggle is off, and any other value, including the
            // default 0 for an unset key, means on.
            val switchValue = Settings.Secure.getInt(context.contentResolver, "nfc_near_interation_settings", 0);
            val state = switchValue != 1
            LogUtil.info("SettingImpl","isTouchInteractionsToggleChecked switchValue: $switchValue, state is $state")
            return state;
        }

    override val isRelayFeatureEnabled: Boolean
        get() {
            val switchResult = SecureSettingsKeys.getInt(context.contentResolver, "smart_connection_app_transfer", -1)
			LogUtil.info("SettingImpl","get relay feature result: $switchResult")
            // Unset reads as -1 and counts as enabled along with 1; 0 or any other value disables
            // the feature.
            return switchResult == 1 || switchResult == -1;
        }

    override val clipBoardSwitchStatus: Int
        get() {
            // Returned raw, so callers see -1 when the key is unset and must decide what that
            // means.
            val switch = SecureSettingsKeys.getInt(context.contentResolver, "smart_connection_clipboard_sync", -1)
			LogUtil.info("SettingImpl","getClipBoardSwitchStatus switch is $switch")
            return switch
        }

    override val isAirplaneModeToggleChecked: Boolean
        get() {
            val switchValue = Settings.Global.getInt(context.contentResolver, "enable_sync_airplane_mode", -1)
            // Only an exact 1 is checked; the unset default -1 and a stored 0 both give false.
            val state: Boolean = switchValue == 1
            LogUtil.info("SettingImpl", "isAirplaneModeToggleChecked switchValue: $switchValue, airplane mode isChecked is $state")
            return state
        }

    override val isQuickDeviceConnectionEnabled: Boolean
        get() {
            // A failed game-mode read logs an error and reports the toggle off; isGameMode is
            // called again below, so the branch follows that second result.
            if (stateService.isGameMode().isSuccess) {
                val isForeign = stateService.isGameMode().getOrNull() == true;
                // A true result selects the Settings.Secure key; false or null selects the
                // SecureSettingsKeys key.
                if (isForeign) {
                    val switchValue = Settings.Secure.getInt(context.contentResolver, "oaf_scan_disabled", 0)
                    LogUtil.info("SettingImpl","export quick device toggle value is $switchValue");
                    // Inverted key: 0, also the unset default, means the toggle is on.
                    return (switchValue == 0);
                } else {
                    val switchValue = SecureSettingsKeys.getInt(context.contentResolver, "key_settings_strengthen_service_oaf", 1)
                    LogUtil.info("SettingImpl","domestic quick device toggle value is $switchValue");
                    // Unset reads as 1, so this branch defaults to on.
                    return (switchValue == 1);
                }
            }
            ServiceContainer.logger.log(LogLevel.ERROR, "SettingImpl", "read Device Quick Connection failed")
            return false
        }

    override val marketContrastCodeUri: Serializable
        get() {
            val contrastCodeUri = Settings.System.getUriFor("device_connection_value");
			LogUtil.info("SettingImpl","getMarketContrastCodeUriFor contrastCodeUri: $contrastCodeUri")
            return contrastCodeUri?.toString() ?: Result.failure<String>(MessageException())
        }

    override val quickDeviceConnectUri: Serializable
        get() {
            // Branches on game mode as isQuickDeviceConnectionEnabled and
            // setQuickDeviceConnectionEnabled do, so the URI observed is the key those two read
            // and write; a failed read yields a failure value.
            if (stateService.isGameMode().isSuccess) {
                val isForeign = stateService.isGameMode().getOrNull() == true;
                val result: Serializable;
                if (isForeign) {
                    result = Settings.Secure.getUriFor("oaf_scan_disabled")?.toString() ?: Result.failure<String>(MessageException())
                } else {
                    result = Uri.withAppendedPath(SecureSettingsKeys.contentUri, "key_settings_strengthen_service_oaf")?.toString() ?: Result.failure<String>(MessageException());
                }
                return result
            }
            ServiceContainer.logger.log(LogLevel.ERROR, "SettingImpl", "getQuickDeviceConnectUriFor failed,because isForeign get failed")
            return Result.failure<String>(MessageException())
        }

    override val airplaneModeUri: Serializable
        get() {
            val airplaneModeUri = Settings.Global.getUriFor("airplane_mode_on")
			LogUtil.info("SettingImpl", "getAirplaneModeUriFor airplaneModeUri: $airplaneModeUri")
            return airplaneModeUri?.toString() ?: Result.failure<String>(MessageException())
        }

    override fun setEnabled(value: Boolean) {
        // Stored, so the toggle outlives a restart and its observer hears the change.
        setQuickDeviceConnectionEnabled(value)
    }

    /**
     * Game mode as the game-mode receiver last set it (setGameModeEnabled); before any report, as
     * the system settings reader gives it.
     */
    override fun isGaming(): Result<Boolean> = gameModeEnabled?.let { Result.success(it) } ?: stateService.isGameModeEnabled()

    /** Records whether a game now runs in game mode, as the game-mode receiver reports it. */
    override fun setGameModeEnabled(enabled: Boolean) {
        gameModeEnabled = enabled
    }

    override val isPrileTorToggleChecked: Boolean
        get() {
            // Only an exact 1 counts as checked; an unset key reads as 0.
            val isPrileTorChecked = Settings.System.getInt(context.contentResolver, "device_connection_switch", 0)
			LogUtil.info("SettingImpl", "isPrileTorToggleChecked=$isPrileTorChecked")
            return isPrileTorChecked == 1
        }

    override val senselessConnectionUri: Serializable
        get() {
            return Uri.withAppendedPath(SecureSettingsKeys.contentUri, "senseless_connection_switch")?.toString() ?: Result.failure<String>(MessageException());
        }

    override fun setConnectionMode(key:String): Boolean {
		LogUtil.info("SettingImpl", "setConnectionMode value: $key")
        // Stores key unchanged as a string under mac_connection_mode and returns whether the
        // helper's write succeeded.
        return SecureSettingsKeys.putString(context.contentResolver, "mac_connection_mode", key)
    }

    override val touchInteractionsUri: Serializable
        get() {
            return Settings.Secure.getUriFor("nfc_near_interation_settings")?.toString() ?: Result.failure<String>(MessageException());
        }

    override val isRegSetCompleteToggleChecked: Boolean
        get() {
            // Reads through the application context from AppContextHolder rather than the
            // constructor's context; any nonzero value counts as complete, and an unset key reads
            // as 0.
            val regSetState = Settings.Secure.getInt(AppContextHolder.getContext().contentResolver, "user_setup_complete", 0);
			LogUtil.info("SettingImpl", "isRegSetCompleteToggleChecked regSetState: $regSetState")
            return regSetState != 0
        }

    override val prileTorUri: Serializable
        get() {
            val prileTorUri = Settings.System.getUriFor("device_connection_switch")
			LogUtil.info("SettingImpl", "getPrileTorUriFor prileTorUri: $prileTorUri")
            return prileTorUri?.toString() ?: Result.failure<String>(MessageException())
        }

    /**
     * Writes the key the getter reads, in that key's encoding: the Settings.Secure key stores 0
     * for on and 1 for off, and the SecureSettingsKeys key stores the string "1" for on and "0"
     * for off. If the game-mode read fails, nothing is written and false is returned.
     */
    override fun setQuickDeviceConnectionEnabled(flag: Boolean): Boolean {
        if (stateService.isGameMode().isSuccess) {
            val isForeign = stateService.isGameMode().getOrNull() == true;
            val isSuccess:Boolean;
            if (isForeign) {
                isSuccess = Settings.Secure.putInt(context.contentResolver, "oaf_scan_disabled", if (flag) 0 else 1)
            } else {
                isSuccess = SecureSettingsKeys.putString(context.contentResolver, "key_settings_strengthen_service_oaf", Integer.toString(if (flag) 1 else 0))
            }
            return isSuccess;
        }
        ServiceContainer.logger.log(LogLevel.ERROR, "SettingImpl", "write Device Quick Connection failed")
        return false
    }

    override fun setDeviceScreenState(value: Int): Boolean {
		LogUtil.info("SettingImpl", "setDeviceScreenState value: $value")
        // Stores the value unchanged in Settings.Global and returns the provider's write result.
        return Settings.Global.putInt(context.contentResolver, "oaf_device_screen_state", value)
    }

    companion object instance {
        // 1 while multi screen is disabled, 0 otherwise
        @Volatile
        @JvmField
        var multiScreenState: Int = 1;

        /** The last game-mode report, shared by every instance; null until one arrives. */
        @Volatile
        @JvmField
        var gameModeEnabled: Boolean? = null

    }

}
