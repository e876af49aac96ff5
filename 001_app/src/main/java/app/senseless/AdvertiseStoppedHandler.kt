package app.senseless

import kotlinx.coroutines.CoroutineScope
import sysevent.SysEvent

class AdvertiseStoppedHandler(
    private val scheduler: SenselessScheduler
) : Function2<CoroutineScope, SysEvent, Unit> {
    override fun invoke(scope: CoroutineScope, event: SysEvent) {
        // The screen-off scan is stopped first. The event topic is then forwarded as a non-start
        // message.
        scheduler.listener.stopScreenOffScan()
        val message = SysEventMapper.toSchedulerMessage(event.topic)
        scheduler.emitMessage(SchedulerMessage(message, false))
    }
}
