/*
 * Moves a KeyboardTouchedEventManager's touchedEvent to a target event and notifies its listeners.
 * TouchEventPostCoroutine wraps one such post as a suspend function object.
 */
package nfc.keyboard

import kotlinx.coroutines.delay

suspend fun KeyboardTouchedEventManager.postTouchEvent(targetEvent: TouchEvent) {
    // Posting the current event again does nothing.
    if (touchedEvent == targetEvent) {
        return
    }
    // 特殊处理，从touch状态直接到 off
    if (touchedEvent == TouchEvent.TOUCHED_EVENT && targetEvent == TouchEvent.TOUCHED_AWAY_EVENT) {
        // Without a needed notification, touchedEvent stays TOUCHED_EVENT.
        if (this.checkNeedNotifyTouchedEvent()) {
            this.listeners.forEach {
                it.onTouched()
            }
            touchedEvent = TouchEvent.DEFAULT_TOUCHED_EVENT
        }
        return
    }
    touchedEvent = targetEvent
    if (checkNeedNotifyTouchedEvent()) {
        if (touchedEvent == TouchEvent.TOUCHED_EVENT) {
            // 延迟处理
            delay(300)
            // Checked again after the 300 ms delay, so a post that changes touchedEvent in the
            // meantime suppresses onReset.
            if (touchedEvent == TouchEvent.TOUCHED_EVENT) this.listeners.forEach {
                it.onReset()
            }
        }
    }
}

/**
 * Posts one touch event to the manager; launched on its scope so the uevent thread never waits.
 */
class TouchEventPostCoroutine(
    private val service: KeyboardTouchedEventManager,
    private val event: TouchEvent
) : suspend () -> Unit {
    override suspend fun invoke() {
        service.postTouchEvent(event)
    }
}
