package app.proto

import app.logging2.ConnectionLog
import kotlinx.coroutines.Job

/**
 * Cancels the job while it is active; an inactive job is only logged. PantaUtils.cancelIfActive
 * hands on to it.
 */
fun Job.cancelJobIfActive() {
    if (isActive) {
        cancel(null)
    } else {
        ConnectionLog.warn("JobExtension", "Job is not active")
    }
}
