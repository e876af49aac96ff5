/*
 * Each call creates a new two-thread scheduled executor; SpeedDetector keeps one per instance.
 */
package speed

import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService

internal object SchedulerFactory : () -> ScheduledExecutorService {

    override fun invoke(): ScheduledExecutorService {
        return Executors.newScheduledThreadPool(2)
    }
}
