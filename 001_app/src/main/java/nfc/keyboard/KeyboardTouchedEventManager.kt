/*
 * Queues touch events in an unlimited channel that one default-dispatcher coroutine drains,
 * passing each to postTouchEvent in send order.
 */
package nfc.keyboard

import app.log5.DiscLogger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.launch

public class KeyboardTouchedEventManager(
    private val stateProvider: () -> KeyboardState,
) {
    internal var touchedEvent: TouchEvent = TouchEvent.DEFAULT_TOUCHED_EVENT

    internal val listeners: LinkedHashSet<TouchedEventListener> = LinkedHashSet<TouchedEventListener>()

    internal val scope = CoroutineScope(Dispatchers.Default)

    private val logger = DiscLogger("NFC-Keyboard", "KeyboardNfcTouchEventManager")

    internal fun checkNeedNotifyTouchedEvent(): Boolean {
        // Reads the provider on every call, so the answer tracks the current state.
        val needNotify: Boolean = stateProvider() == KeyboardState.NEW_KB_VERSION
        val msg = "checkNeedNotifyTouchedEvent: $needNotify"
        logger.debug(msg)
        return needNotify
    }

    /** Events from the keyboard's GATT link, posted one after another in arrival order. */
    private val events = Channel<TouchEvent>(Channel.UNLIMITED)

    init {
        scope.launch {
            // A single consumer loop, so events are handled one at a time.
            for (event in events) {
                postTouchEvent(event)
            }
        }
    }

    fun sendToChannel(event: TouchEvent) {
        // With unlimited capacity, trySend does not suspend or drop for lack of space.
        events.trySend(event)
    }
}
