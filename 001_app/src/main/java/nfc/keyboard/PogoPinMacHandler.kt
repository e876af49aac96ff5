/*
 * Handles pogo pin events by formatting the keyboard's MAC and, when that succeeds, storing it and
 * updating the keyboard state.
 */
package nfc.keyboard

import android.provider.Settings
import util.AddressFormatter

class PogoPinMacHandler(
    private val controller: KeyboardStateManager
) : Function2<EventType, String?, Unit> {
    override fun invoke(eventType: EventType, macStr: String?) {
        KeyboardStateManager.LOGGER.info("notifyPogoPinEvent")
        // Only a 12-character input is formatted. For example, "a1b2c3d4e5f6" becomes
        // "A1:B2:C3:D4:E5:F6". Any other non-null input logs an error, and null is dropped
        // silently.
        val keyBoardMacStr = if (macStr != null && macStr.length == 12) {
            macStr.uppercase().chunked(2).joinToString(":", transform = StringMapper)
        } else if (macStr != null) {
            KeyboardStateManager.LOGGER.error("ToMcAddr, length invalid, not mc addr", null)
            ""
        } else {
            ""
        }
        // An empty result skips the settings write and both state updates, so only a well-formed
        // MAC changes the pogo pin state.
        if (keyBoardMacStr.isNotEmpty()) {
            KeyboardStateManager.LOGGER.info("keyBoardMacStr: ${AddressFormatter.format(keyBoardMacStr)}")
            Settings.Secure.putString(
                controller.getContext().contentResolver,
                "ble_mac_address", keyBoardMacStr
            )
            KeyboardStateManager.LOGGER.info("present: $eventType")
            controller.updatePogoPinState(eventType)
            controller.updateKeyboardConnectSetting()
        }
    }
}
