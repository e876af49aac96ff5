/*
 * Pairs a scheduler event type with a flag that picks the start or the stop handler.
 */
package app.senseless

data class SchedulerMessage(val msgType: SchedulerEventType, val isStartEvent: Boolean) {
    override fun toString(): String =
        "SenselessSchedulerMessageData(msgType=$msgType, isStartEvent=$isStartEvent)"
}
