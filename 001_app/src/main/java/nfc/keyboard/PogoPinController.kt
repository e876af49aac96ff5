/*
 * Shares the event manager and the state listener with two uevent observers, each built with this
 * controller, and holds a started flag.
 */
package nfc.keyboard

import java.util.concurrent.atomic.AtomicBoolean

class PogoPinController(
    val service: KeyboardTouchedEventManager,
    val stateListener: Function2<EventType, String, Unit>
) {
    internal val kbObserver: PogoPinStateObserver =
        PogoPinStateObserver(this)
    internal val touchObserver: NfcTouchObserver =
        NfcTouchObserver(this)

    internal val started = AtomicBoolean(false)
}
