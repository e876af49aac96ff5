/*
 * Wraps one received DbsMessage as a task that takes its priority from the message. When run, it
 * logs the message and passes it to each listener.
 */
package dbs

import com.oplus.peldato.datatrans.dbs.DbsMessage
import datatrans.logging.DatatransLog
import priority.task.BasePriorityTask

class DataReceiverTask(val deviceId: String, val message: DbsMessage, val listeners: List<DbsDataListener>) : BasePriorityTask(
    message.priority) {
    override fun execute() {
        DatatransLog.v("DBS_DataReceiverTask", "ONET_DBS_MSG", "DataReceiverTask[$priority, $sequence], receive: $message")
        // This is the receiver's live listener list, not a copy. Listeners added before the task
        // runs are included.
        for (listener in listeners) {
            listener.onMessage(deviceId, message)
        }
    }
}
