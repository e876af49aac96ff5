package nfc.keyboard

import java.util.concurrent.atomic.AtomicBoolean

/**
 * Owns both uevent observers, and they report back through service and stateListener.
 */
class PogoPinController(
    val service: KeyboardTouchedEventManager,
    val stateListener: Function2<EventType, String, Unit>
) {
    private val kbObserver: PogoPinStateObserver =
        PogoPinStateObserver(this)
    private val touchObserver: NfcTouchObserver =
        NfcTouchObserver(this)

    private val started = AtomicBoolean(false)
}
