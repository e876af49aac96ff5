/*
 * Turns NFC keyboard touch uevents into touch events posted on the manager's coroutine scope. The
 * "nfc_sta" value is mapped as 0 to touched away, 1 to touched and any other number to the default
 * event. A missing or empty value is logged and ignored. Posting is launched rather than awaited,
 * so onUEvent returns at once.
 */
package nfc.keyboard

import app.log5.DiscLog
import com.oplus.wrapper.os.UEventObserver
import nfc.keyboard.TouchEvent as KeyboardTouchedEvent
import kotlinx.coroutines.launch

private const val KEY_KBD_STA = "nfc_sta"

class NfcTouchObserver(
    private val controller: PogoPinController
) : UEventObserver() {
    override fun onUEvent(event: UEventObserver.UEvent?) {
        try {
            KeyboardNfcLogs.logger.info("postNfcTouchEvent")
            val touchStatus = event?.get(KEY_KBD_STA) ?: ""
            if (touchStatus.isEmpty()) {
                KeyboardNfcLogs.logger.info("postNfcTouchStatus: touchStatus is empty")
                return
            }
            KeyboardNfcLogs.logger.info("receive pogo pin touch status: $touchStatus")
            val touchEvent = TouchEventPostCoroutine(
                service = controller.service,
                event = when (touchStatus.toInt()) {
                    0 -> KeyboardTouchedEvent.TOUCHED_AWAY_EVENT
                    1 -> KeyboardTouchedEvent.TOUCHED_EVENT
                    else -> KeyboardTouchedEvent.DEFAULT_TOUCHED_EVENT
                }
            )
            controller.service.scope.launch { touchEvent() }
        } catch (e: Exception) {
            DiscLog.logErrorWithTag(
                "KeyboardUEventObserver",
                "-- NFC-Keyboard -- postNfcTouchEvent: e: $e"
            )
        }
    }
}
