package persistent

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Handler
import applog.AppLog
import com.oplus.peldato.service.persistent.PackageAddedHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import sysevent.SysEvent
import sysevent.SysEventTopic

/**
 * Registers, once the user is unlocked, the package monitor of the persistent service: an added or
 * updated package has its kept service replaced and bound again.
 */
class ReceiverRegistrar(private val context: Context) {

    private var registered = false

    private val packageReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val packageName = intent.data?.schemeSpecificPart ?: return
            PackageAddedHandler(CoroutineScope(Dispatchers.Unconfined), SysEvent(SysEventTopic.PackageAdded, packageName))
        }
    }

    /** Registers the receivers once; they run on the given handler's thread. */
    @Synchronized
    fun register(handler: Handler?) {
        if (registered) return
        registered = true
        AppLog.debug(TAG, "register package monitor")
        context.registerReceiver(packageReceiver, IntentFilter(Intent.ACTION_PACKAGE_ADDED).apply {
            addDataScheme("package")
        }, null, handler)
    }

    companion object {
        private const val TAG = "ReceiverRegistrar"
    }
}
