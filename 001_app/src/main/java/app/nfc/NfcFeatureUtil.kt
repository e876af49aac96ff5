/*
 * Answers three NFC capability questions: whether a system property enables iOS share, whether the
 * vendor NFC adapter reports tap-to-share with iOS, and whether NFC connect is supported. The iOS
 * touching check first requires a foreign region or tap-to-share support, then asks the vendor
 * adapter by reflection. The connect check requires DeviceStateHelper.isFeatureEnabled(), then
 * reads the touch interactions setting.
 */
package app.nfc

import android.content.Context
import app.di3.ServiceContainer
import app.dialog3.NfcUtil
import app.logging.ServiceLogger
import app.logging.TaggedLogger
import com.oplus.wrapper.os.SystemProperties
import di.definition.DefinitionException
import interconnect.share.DeviceStateHelper
import nfc.settings.NearInteractionSettings

/**
 * NFC 功能能力检测工具。
 */
object NfcFeatureUtil {

    @JvmStatic
    fun isIosShareSupported(): Boolean {
        val tapToShareV2 = SystemProperties.get("ro.oplus.nfc.tap_to_share_v2", "false")
        ServiceLogger.logInfo(TAG, "current support ios share function is $tapToShareV2")
        // Only the exact string true passes. A missing property defaults to false, and values such
        // as TRUE or 1 also give false.
        return "true" == tapToShareV2
    }

    @JvmStatic
    fun isIosTouchingShareSupported(): Boolean {
        val be = NfcUtil.isForeignRegion() || NfcUtil.isTapToShareSupported()

        if (!be) {
            return false
        }

        var ret = false
        try {
            val vendorAdapterClass = Class.forName("com.vendor.nfc.VendorNfcAdapter")
            val getAdapterMethod = vendorAdapterClass.getMethod("getVendorNfcAdapter")
            val vendorAdapter = getAdapterMethod.invoke(null)

            val hasFeatureMethod = vendorAdapterClass.getMethod("hasFeature", String::class.java)
            // A non-Boolean return makes the cast throw; like any other reflection failure, it is
            // caught below and ret stays false.
            ret = hasFeatureMethod.invoke(vendorAdapter, "TAP_TO_SHARE_WITH_IOS") as Boolean
        } catch(e: Exception) {
            LOG.error("check vendor nfc feature error: ${e.message}", null)
        }

        if (!ret) {
            LOG.warnWithThrowable("checkIosTouchingShareSupport false, vendor nfc feature not support", null)
        }

        return ret
    }

    @JvmStatic
    fun isNfcConnectSupported(): Boolean {
        // 在检查用户之前即从容器解析 Context
        val context: Context = lazy {
            ServiceContainer.registry.resolver.resolve(Context::class.java)
                ?: throw DefinitionException("can not resolve class: " + Context::class.java.name)
        }.value

        val isSystemUser = DeviceStateHelper.isFeatureEnabled()
        if (!isSystemUser) {
            ServiceLogger.logInfo(TAG, "isNfcConnectFunctionSupport false, not system user")
            return false
        }

        val existingValue = NearInteractionSettings.getSettingValue(
            context,
            0,
            "touch_interactions_support"
        )
        // Any value other than 1 falls through to updateTouchInteractionsSupport, whose result
        // becomes the answer.
        if (existingValue == 1) {
            ServiceLogger.logInfo(TAG, "getTouchInteractionsSupport, already support")
            return true
        }

        return NfcUtil.updateTouchInteractionsSupport(context)
    }

    private const val TAG = "Util"

    val LOG = TaggedLogger("NFC-DISC", "NfcFunctionSupportExt")
}
