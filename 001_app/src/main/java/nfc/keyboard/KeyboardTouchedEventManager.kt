package nfc.keyboard

import androidx.constraintlayout.solver.widgets.analyzer.a_2
import app.log5.DiscLogger
import m10.w0_2

public class KeyboardTouchedEventManager(
    private val stateProvider: () -> KeyboardState,
) {
    private var touchedEvent: TouchEvent = TouchEvent.DEFAULT_TOUCHED_EVENT

    /**
     * Keeps registration order and ignores a listener added twice.
     */
    private val listeners: LinkedHashSet<TouchedEventListener> = LinkedHashSet<TouchedEventListener>()

    private val scope = a_2.j(w0_2.a)

    private val logger = DiscLogger("NFC-Keyboard", "KeyboardNfcTouchEventManager")

    private fun checkNeedNotifyTouchedEvent(): Boolean {
        // Returns true only when the provider reports NEW_KB_VERSION; the provider is re-read on
        // every call, so state changes apply immediately.
        val needNotify: Boolean = stateProvider() == KeyboardState.NEW_KB_VERSION
        val msg = "checkNeedNotifyTouchedEvent: $needNotify"
        logger.debug(msg)
        return needNotify
    }
}
