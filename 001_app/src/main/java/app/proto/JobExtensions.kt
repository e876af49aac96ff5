package app.proto

import app.logging2.ConnectionLog
import kotlinx.coroutines.Job

/**
 * Cancels the job while it is active, as PantaUtils.cancelIfActive does; an inactive job is only
 * logged.
 */
fun Job.cancelJobIfActive() {
    if (isActive) {
        cancel(null)
    } else {
        ConnectionLog.warn("JobExtension", "Job is not active")
    }
}
