/*
 * Answers device questions for the UI: whether the keyguard is locked, whether the device is a
 * fold or pad form factor, and the current fold posture. The fold and pad checks read a feature
 * reader that is resolved from the dependency container on first use, so the container must be set
 * up before either is called. Both checks treat an unknown result as false.
 */
package app.device6

import android.app.KeyguardManager
import android.content.Context
import com.oplus.content.OplusFeatureConfigManager
import peldato.config.DeviceFeatureReader
import di.definition.DefinitionException
import app.di3.ServiceContainer
import fold.FoldManager
import fold.UiConfig.FoldState
import log2.UiLog

object DeviceInfoUtil {

    private const val TAG = "DeviceInfoUtil"

    private val deviceInfoLazy = lazy(DeviceInfoResolver)

    fun isKeyguardLocked(context: Context): Boolean {
        // A missing service or a failed cast yields null, which is reported as not locked.
        val keyguardManager = context.getSystemService(Context.KEYGUARD_SERVICE) as? KeyguardManager
        keyguardManager?.let {
            UiLog.logDebugTagged(TAG, "keyguard is locked: ${it.isKeyguardLocked}")
            return it.isKeyguardLocked
        }
        return false
    }

    /**
     * 是否是折叠屏设备
     */
    @JvmStatic
    fun isFoldDevice(): Boolean {
        // getOrNull turns a failed lookup into null, so a failure and a missing value both log and
        // then count as not foldable.
        val state = deviceInfoLazy.value.getFoldDeviceFeature().getOrNull()
        if (state == null) {
            UiLog.logDebugTagged(TAG, "checkIsFoldDevice is null")
        }
        return state == true
    }

    @JvmStatic
    fun isFoldRemapDisplayDisabled(): Boolean {
        // The system feature is only queried on fold devices; on all others the && returns false
        // first.
        return isFoldDevice() && OplusFeatureConfigManager.getInstance()
            .hasFeature("oplus.software.fold_remap_display_disabled")
    }

    /**
     * 是否是pad设备
     */
    @JvmStatic
    fun isPad(): Boolean {
        // As with the fold check, a null or failed result is logged and treated as not a pad.
        val state = deviceInfoLazy.value.getPadDeviceFeature().getOrNull()
        if (state == null) {
            UiLog.logDebugTagged(TAG, "checkIsPad is null")
        }
        return state == true
    }

    /**
     * A fold device whose screen stays phone-sized (under 600dp on its short side), as a flip
     * phone's does; a book-style fold opens to a tablet-sized screen.
     */
    @JvmStatic
    fun isSmallFoldDevice(): Boolean =
        isFoldDevice() && android.content.res.Resources.getSystem().configuration.smallestScreenWidthDp < 600

    /**
     * 获取设备的折叠状态，是否折叠打开
     */
    fun isUnfolded(context: Context): Boolean {
        // Any state other than UNFOLD, including FOLD and UNKNOWN, gives false.
        return FoldManager.get(context).state.value == FoldState.UNFOLD
    }

    private object DeviceInfoResolver : () -> DeviceFeatureReader {
        override fun invoke(): DeviceFeatureReader {
            return ServiceContainer.scope.definitions.resolve(DeviceFeatureReader::class.java)
                ?: throw DefinitionException("can not resolve class: " + DeviceFeatureReader::class.java.name)
        }
    }
}
