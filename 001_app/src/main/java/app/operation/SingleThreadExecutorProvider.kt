/*
 * Each call creates a new single-thread scheduled executor; OperationManualHelper uses one to run
 * its delayed unbind.
 */
package app.operation

import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService

object SingleThreadExecutorProvider : () -> ScheduledExecutorService {
    override fun invoke(): ScheduledExecutorService {
        return Executors.newSingleThreadScheduledExecutor()
    }
}
