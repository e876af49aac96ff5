/*
 * Answers device capability questions from two sources: system features from
 * OplusFeatureConfigManager, and AppFeatureCache values read through the ContentResolver of a
 * Context taken from the container. The service container must already hold a Context and an
 * EventBusRegistry when this class is constructed, because the initializer resolves both. It then
 * turns on the feature cache in cache-only mode and subscribes a FeatureConfigChangeListener to
 * FeatureConfigChanged events. Each query wraps its lookup in try/catch and reports any exception
 * as Result.failure carrying a MessageException with code 0, so callers get a Result instead of a
 * throw.
 */
package app.devicefeature

import android.telephony.OplusTelephonyManager
import app.error2.MessageException
import appfeature.AppFeatureCache
import com.oplus.content.OplusFeatureConfigManager
import com.oplus.os.OplusBuild
import config.api.OplusFeatureConfig
import log2.AppCoreLog
import sysevent.SysEventTopic

class OplusFeatureConfigImpl : OplusFeatureConfig {

    init {
        // Both lookups are lazy, but .value is read just below, so a missing registration throws
        // DefinitionException from the constructor.
        val registry = lazy(ServiceLocator)
        val context = lazy(FeatureCacheContext)
        AppFeatureCache.enableAppFeatureCache(
            context.value.contentResolver,
            emptyList(),
            AppFeatureCache.CacheMode.CACHE_ONLY
        )
        // The listener receives the lazy context itself, not a resolved Context.
        registry.value.register(SysEventTopic.FeatureConfigChanged, FeatureConfigChangeListener(context))
    }

    override fun isPadDevice(): Result<Boolean> = try {
        Result.success(OplusFeatureConfigManager.getInstance().hasFeature("oplus.hardware.type.tablet"))
    } catch (e: Exception) {
        val errorMsg = "isPadDevice exception: ${e.message}"
        Result.failure(MessageException(errorMsg, 0))
    }

    override fun isSupportQuavaFen(): Result<Boolean> = try {
        Result.success(
            OplusFeatureConfigManager
                .getInstance()
                .hasFeature("oplus.software.wlan.cloud_connect")
        )
    } catch (e: Exception) {
        // Only this query also logs a warning before returning the failure Result.
        AppCoreLog.logWarningTagged("OplusFeatureConfigImpl", "isSupportQuavaFen exception: ${e.message}")
        val errorMsg = "isSupportQuavaFen exception: ${e.message}"
        Result.failure(MessageException(errorMsg, 0))
    }

    override fun isPcConnectDisable(): Result<Boolean> = try {
        Result.success(OplusFeatureConfigManager.getInstance().hasFeature("oplus.heysynergy.pcconnect.disable"))
    } catch (e: Exception) {
        val errorMsg = "isPcConnectDisable exception: ${e.message}"
        Result.failure(MessageException(errorMsg, 0))
    }

    override fun getLightOSLevel(): Result<Int> = try {
        // Passes 0 as the fallback argument to getInt, and each call resolves a fresh Context
        // through FeatureCacheContext.
        Result.success(AppFeatureCache.getInt(FeatureCacheContext().contentResolver, "oplus.ptc.light_os_level", 0))
    } catch (e: Exception) {
        val errorMsg = "getLightOSLevel exception: ${e.message}"
        Result.failure(MessageException(errorMsg, 0))
    }

    override fun isNfcSettingSupport(): Result<Boolean> = try {
        Result.success(
            AppFeatureCache.isFeatureSupport(
                NfcSettingsContext().contentResolver,
                "oplus.ptc.nfc.settings"
            )
        )
    } catch (e: Exception) {
        val errorMsg = "isNfcSettingSupport exception: ${e.message}"
        Result.failure(MessageException(errorMsg, 0))
    }

    override fun isSupportAppleWatchConnect(): Result<Boolean> = try {
        val supportCode = AppFeatureCache.getInt(
            AppleWatchContext().contentResolver,
            "com.oplus.interconnect.aw.support",
            0
        )
        // Only the exact value 1 counts as supported, so 0 (the fallback) or any other number
        // yields false.
        Result.success(supportCode == 1)
    } catch (e: Exception) {
        val errorMsg = "isSupportAppleWatchConnect exception: ${e.message}"
        Result.failure(MessageException(errorMsg, 0))
    }

    override fun isSupportOphoneFeature(): Result<Boolean> = try {
        val sdkVersion = OplusBuild.VERSION.SDK_VERSION
        val sdkSubVersion = OplusBuild.VERSION.SDK_SUB_VERSION
        // Requires Oplus SDK 37.21 or newer
        if (sdkVersion <= 37 && (sdkVersion != 37 || sdkSubVersion < 21)) {
            // A too-old SDK is reported as a failure, not as success(false), so callers can tell
            // an unsupported API apart from a negative answer.
            Result.failure(MessageException("api is too low, not support.", 0))
        } else {
            Result.success(OplusTelephonyManager.getInstance(TelephonyContext()).isHfpCommSharedSupported)
        }
    } catch (e: Exception) {
        Result.failure(MessageException("isSupportOphoneFeature exception: ${e.message}", 0))
    } catch (e: Error) {
        Result.failure(MessageException("isSupportOphoneFeature exception: ${e.message}", 0))
    }

    override fun isGuideSNAnimationSpecial(): Result<Int> = try {
        // Returns the raw integer, not a boolean, despite the is prefix, with 0 as the fallback
        // argument.
        Result.success(AppFeatureCache.getInt(GuideAnimationContext().contentResolver, "ptc.nfc.json.animation", 0))
    } catch (e: Exception) {
        val errorMsg = "is guide animation special exception: ${e.message}"
        Result.failure(MessageException(errorMsg, 0))
    }

    override fun isPcConnect(): Result<Boolean> = try {
        Result.success(OplusFeatureConfigManager.getInstance().hasFeature("oplus.software.pcconnect.support"))
    } catch (e: Exception) {
        val errorMsg = "isPcConnect exception: ${e.message}"
        Result.failure(MessageException(errorMsg, 0))
    }

    /**
     * This limited variant reads AppFeatureCache, while isSupportPadConnectUnlimited below asks
     * OplusFeatureConfigManager about a different feature name.
     */
    override fun isSupportPadConnect(): Result<Boolean> = try {
        Result.success(
            AppFeatureCache.isFeatureSupport(
                PadConnectContext().contentResolver,
                "oplus.software.padconnect.limited"
            )
        )
    } catch (e: Exception) {
        val errorMsg = "isSupportPadConnect exception: ${e.message}"
        Result.failure(MessageException(errorMsg, 0))
    }

    override fun isSupportPadConnectUnlimited(): Result<Boolean> = try {
        Result.success(OplusFeatureConfigManager.getInstance().hasFeature("oplus.software.padconnect.support"))
    } catch (e: Exception) {
        val errorMsg = "isSupportPadConnect exception: ${e.message}"
        Result.failure(MessageException(errorMsg, 0))
    }

    override fun isFoldDevice(): Result<Boolean> = try {
        Result.success(OplusFeatureConfigManager.getInstance().hasFeature("oplus.hardware.type.fold"))
    } catch (e: Exception) {
        val errorMsg = "isFoldDevice exception: ${e.message}"
        Result.failure(MessageException(errorMsg, 0))
    }

    override fun isNfcSettingSupportIOS(): Result<Boolean> = try {
        Result.success(
            AppFeatureCache.isFeatureSupport(
                IosNfcContext().contentResolver,
                "oplus.ptc.nfc.ios.settings"
            )
        )
    } catch (e: Exception) {
        val errorMsg = "isNfcSettingSupport exception: ${e.message}"
        Result.failure(MessageException(errorMsg, 0))
    }
}
