package app.senseless

import kotlinx.coroutines.CoroutineScope
import sysevent.SysEvent

class AdvertiseStartedHandler(
    private val scheduler: SenselessScheduler
) : Function2<CoroutineScope, SysEvent, Unit> {
    override fun invoke(scope: CoroutineScope, event: SysEvent) {
        // The listener is stopped first. The event topic is then forwarded as a start message.
        scheduler.listener.stop()
        val message = SysEventMapper.toSchedulerMessage(event.topic)
        scheduler.emitMessage(SchedulerMessage(message, true))
    }
}
