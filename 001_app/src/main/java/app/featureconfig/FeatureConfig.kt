package app.featureconfig

import android.content.Context
import android.net.ConnectivityManager
import android.os.UserManager
import app.di3.ServiceContainer
import peldato.config.SystemSettingsReader

/**
 * The switches of the device-discovery dialogs: whether the USB debugging dialog may be offered
 * (only where the user may use debugging features) and whether a connection over the mobile
 * network asks the user first (only while the active network is metered).
 */
class FeatureConfig(private val context: Context) {

    fun isUsbDebugDialogSupported(): Boolean {
        val userManager = context.getSystemService(Context.USER_SERVICE) as? UserManager ?: return false
        return !userManager.hasUserRestriction(UserManager.DISALLOW_DEBUGGING_FEATURES)
    }

    fun isNeedShowTrafficDialog(): Boolean {
        val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
            ?: return true
        return connectivityManager.isActiveNetworkMetered
    }
}

/** The dialog feature switches beside the system settings; null while no Context is registered. */
val SystemSettingsReader.config: FeatureConfig?
    get() = ServiceContainer.instance.scope.registry.getOrNull(Context::class.java)?.let { FeatureConfig(it) }
