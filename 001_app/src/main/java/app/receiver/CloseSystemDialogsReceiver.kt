/*
 * Forwards the system's close-system-dialogs broadcast to the callback as a CloseSystemDialogs
 * event with no payload, using one filter built in init.
 */
package app.receiver

import android.content.Intent
import android.content.IntentFilter
import app.statussync.RegistryCallback
import com.oplus.peldato.appcore.receiver.dynamic.EventBroadcastReceiver
import sysevent.SysEvent
import sysevent.SysEventTopic

class CloseSystemDialogsReceiver(private val callback: RegistryCallback) : EventBroadcastReceiver() {

    override val eventTypes: Set<SysEventTopic> =
        setOf(SysEventTopic.CloseSystemDialogs)
    private val intentFilter : IntentFilter = IntentFilter()

    init {
        intentFilter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)
    }
    override fun createIntentFilter(): IntentFilter {
        return intentFilter
    }

    override fun handleIntent(intent: Intent) {
        // The action is checked again, so any other intent delivered here sends nothing.
        if(Intent.ACTION_CLOSE_SYSTEM_DIALOGS == intent.action){
            callback(SysEvent(SysEventTopic.CloseSystemDialogs, null))
        }
    }
}
