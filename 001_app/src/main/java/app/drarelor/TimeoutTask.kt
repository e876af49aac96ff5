/*
 * Timer task that logs a P2P_TCP timeout and sets processor.timeoutState to 2.
 */
package app.drarelor

import java.util.TimerTask

internal class TimeoutTask(private val processor: DrareLorUpdateProcessor) : TimerTask() {
    override fun run() {
        processor.logger.error("Internal P2P_TCP TIME OUT!", null)
        processor.timeoutState = 2
    }
}
