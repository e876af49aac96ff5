/*
 * Picks the text that points users to the enhancement-service setting. When
 * NfcUtil.isForeignRegion() is true it is this app's privacy detail page string. Otherwise the
 * text is read by name from the system Settings package's string resources. If that package or
 * resource is missing, it falls back to this app's default dialog message.
 */
package app.dialog3

import android.content.Context
import android.content.pm.PackageManager
import com.oplus.peldato.appcore.R
import app.logging.ServiceLogger

object SettingUtils {
    private const val TAG = "SettingUtils"
    fun getPrivacyDetailPath(context: Context): String {
        return if (NfcUtil.isForeignRegion()) {
            context.getString(R.string.privacy_detail_page_path)
        } else {
            context.getString(R.string.open_strengthen_dialog_msg_default)
        }
    }

    private const val SETTING_PACKAGE_NAME = "com.android.settings"
    private const val SETTING_KEY = "enhancement_service_full_path"
    private const val RESOURCE_TYPE = "string"

    @JvmStatic
    fun getEnhancementPath(context: Context): String {
        if (NfcUtil.isForeignRegion()) {
            return getPrivacyDetailPath(context)
        }

        val settingContext = try {
            // A missing Settings package throws NameNotFoundException, which ends in the fallback
            // text.
            context.createPackageContext(SETTING_PACKAGE_NAME, Context.CONTEXT_IGNORE_SECURITY)
        } catch (e: PackageManager.NameNotFoundException) {
            ServiceLogger.logInfo(TAG, "Settings package name is not found")
            return getPrivacyDetailPath(context)
        }

        val resources = settingContext.resources
        // getIdentifier returns 0 when Settings has no string with this name, which leads to the
        // fallback below.
        val resId = resources.getIdentifier(SETTING_KEY, RESOURCE_TYPE, SETTING_PACKAGE_NAME)

        return if (resId != 0) {
            ServiceLogger.logInfo(TAG, "Settings path found")
            resources.getString(resId)
        } else {
            ServiceLogger.logInfo(TAG, "Settings path not found")
            getPrivacyDetailPath(context)
        }
    }
}
