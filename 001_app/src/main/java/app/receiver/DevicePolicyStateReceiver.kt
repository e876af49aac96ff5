/*
 * Turns device policy manager state broadcasts into lock-security events. Each matching broadcast
 * asks KeyguardManager whether the device is secure, reports Topic85 or Topic84 through the
 * callback, and then sends an unlock-related status broadcast.
 */
package app.receiver

import android.app.KeyguardManager
import android.content.Intent
import android.content.IntentFilter
import app.codec.CommonUtils
import app.statussync.StatusSyncUtils
import appcontext.AppContext as AppContextHolder
import com.oplus.peldato.appcore.receiver.dynamic.EventBroadcastReceiver
import sysevent.SysEvent
import sysevent.SysEventTopic

class DevicePolicyStateReceiver(
    private val callback: (SysEvent) -> Unit
) : EventBroadcastReceiver() {
    /**
     * The two topics handleIntent emits, one for each keyguard security outcome.
     */
    val triggerStates = CommonUtils.setOf(
        SysEventTopic.Topic85,
        SysEventTopic.Topic84
    )
    private val filter = IntentFilter().apply {
        addAction("android.app.action.DEVICE_POLICY_MANAGER_STATE_CHANGED")
    }

    override fun createIntentFilter(): IntentFilter = filter

    override fun handleIntent(intent: Intent) {
        if (intent.getAction() == "android.app.action.DEVICE_POLICY_MANAGER_STATE_CHANGED") {
            val keyguardManager = AppContextHolder.getContext()
                .getSystemService("keyguard") as KeyguardManager
            if (keyguardManager.isDeviceSecure()) {
                callback.invoke(SysEvent(SysEventTopic.Topic85, null))
            } else {
                callback.invoke(SysEvent(SysEventTopic.Topic84, null))
            }
            // Sent after either event, so it goes out on every policy change whether or not a
            // secure lock is set.
            StatusSyncUtils.instance
                .sendUnlockBroadcast("com.oplus.synergy.action.action_screen_password_enabled")
        }
    }
}
