package app.operation

import android.util.Log

/**
 * The delayed step that OperationTask schedules after each send (kind 0): it unbinds the manual
 * service once no send has come for the delay, and drops the messenger bound to it.
 */
class ScheduledAction(val kind: Int) : Runnable {
    override fun run() {
        synchronized(OperationManualHelper.lock) {
            val context = OperationManualHelper.appContext ?: return
            Log.d("OperationManualHelper", "unBindService")
            // A connection that is no longer bound makes unbindService throw; there is nothing left to undo.
            runCatching { context.unbindService(OperationManualHelper.serviceConnection) }
            OperationManualHelper.serviceMessenger = null
        }
    }
}
