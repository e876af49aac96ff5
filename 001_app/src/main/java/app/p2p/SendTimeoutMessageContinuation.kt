/*
 * Waits ten seconds, logs a timeout, sets the event handler's status to 0 and asks it to run the
 * next task.
 */
package app.p2p

import app.logging2.ConnectionLog
import kotlinx.coroutines.delay

class SendTimeoutMessageContinuation(private val manager: PantaP2pManager) {
    suspend fun run() {
        delay(10000L)
        ConnectionLog.logConnInfo("PantaP2pManager", "timeout occurs, try to execute next task")
        val taskQueue = manager.eventHandler
        taskQueue.status = 0
        taskQueue.executeNext()
    }
}
