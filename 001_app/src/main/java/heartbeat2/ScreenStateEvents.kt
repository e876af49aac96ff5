package heartbeat2

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import app.connection2.PersistentConnectionManager

/**
 * The screen on/off events the persistent connections' heartbeats follow: the receiver hands each
 * SCREEN_ON / SCREEN_OFF broadcast to PersistentConnectionManager.notifyScreenState, and is
 * unregistered there once the last connection is gone.
 */
class ScreenStateEvents {
    val screenStateEventReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            when (intent?.action) {
                Intent.ACTION_SCREEN_ON -> PersistentConnectionManager.notifyScreenState(true)
                Intent.ACTION_SCREEN_OFF -> PersistentConnectionManager.notifyScreenState(false)
            }
        }
    }
}
