/*
 * Maps pogo pin uevents to connection events for the controller's listener. A "pogopin_status" of
 * "0" means unconnected, "1" means connected, and anything else, including a missing key, means
 * invalid. The MAC is passed as an empty string when absent, and exceptions, including the
 * listener's own, are caught and logged.
 */
package nfc.keyboard

import app.log5.DiscLog
import com.oplus.wrapper.os.UEventObserver

class PogoPinStateObserver(
    private val controller: PogoPinController
) : UEventObserver() {
    override fun onUEvent(event: UEventObserver.UEvent?) {
        try {
            DiscLog.logErrorWithTag("KeyboardUEventObserver", "-- NFC-Keyboard -- postPogopinStateChange")
            val now = event?.get("pogopin_status") ?: ""
            val macAddr = event?.get("mac_addr") ?: ""
            controller.stateListener.invoke(
                when (now) {
                    "0" -> EventType.POGO_PIN_UNCONNECTED_STATE
                    "1" -> EventType.POGO_PIN_CONNECTED_STATE
                    else -> EventType.POGO_PIN_INVALID_STATE
                }, macAddr
            )
        } catch (e: Exception) {
            DiscLog.logErrorWithTag(
                "KeyboardUEventObserver",
                "-- NFC-Keyboard -- postPogopinStateChange: e: $e"
            )
        }
    }
}
