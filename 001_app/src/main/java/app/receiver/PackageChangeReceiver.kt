/*
 * Reacts to package install and removal broadcasts. It reads the package name from the intent's
 * package: data URI, raises AppInstalled or AppRemoved for the listener, and then calls the
 * ability repository's delegate for that package. The repository comes from ConfigServiceLookup
 * through CommonUtils.lazyInit.
 */
package app.receiver

import android.content.Intent
import android.content.IntentFilter
import app.codec.CommonUtils
import app.statussync.RegistryCallback
import sysevent.SysEvent
import sysevent.SysEventTopic
import com.oplus.peldato.appcore.receiver.dynamic.EventBroadcastReceiver
import log2.AppCoreLog

class PackageChangeReceiver(listener: RegistryCallback) : EventBroadcastReceiver() {

    private val listener: (SysEvent) -> Unit = listener

    val events = setOf(SysEventTopic.AppInstalled, SysEventTopic.AppRemoved)

    private val filter = IntentFilter().apply {
        addAction(Intent.ACTION_PACKAGE_ADDED)
        addAction(Intent.ACTION_PACKAGE_REMOVED)
        // Package broadcasts carry the package in a package: URI, so without this data scheme the
        // filter would match none of them.
        addDataScheme("package")
    }

    private val packageManagerLazy = CommonUtils.lazyInit { ConfigServiceLookup() }
    private val packageManager by packageManagerLazy

    override fun createIntentFilter() = filter

    override fun handleIntent(intent: Intent) {
        AppCoreLog.logDebugTagged(TAG, "onReceive: intent.action=${intent.action}, packageName=${intent.data?.schemeSpecificPart}")

        val packageName = intent.data?.schemeSpecificPart
        // A broadcast without a data URI is logged and dropped before any event is sent.
        if (packageName == null) {
            AppCoreLog.logErrorTagged(TAG, "packageName is null!")
            return
        }

        when (intent.action) {
            Intent.ACTION_PACKAGE_ADDED -> {
                listener.invoke(SysEvent(SysEventTopic.AppInstalled, packageName))
                // The event goes out before this call, so it has already been sent when a missing
                // delegate makes this line throw IllegalStateException.
                packageManager.delegate?.disableAbility(packageName) ?: throw IllegalStateException("handleAppInstalled fail")
            }

            Intent.ACTION_PACKAGE_REMOVED -> {
                listener.invoke(SysEvent(SysEventTopic.AppRemoved, packageName))
                packageManager.delegate?.enableAbility(packageName) ?: throw IllegalStateException("handleAppRemovedfail")
            }

            else -> AppCoreLog.logDebugTagged(TAG, "onReceive: invalid argument!")
        }
    }

    companion object {
        private const val TAG = "AppChangeReceiver"
    }
}
