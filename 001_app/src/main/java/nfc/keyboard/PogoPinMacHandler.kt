package nfc.keyboard

import android.provider.Settings
import util.AddressFormatter

class PogoPinMacHandler(
    private val controller: KeyboardStateManager
) : Function2<EventType, String?, Unit> {
    override fun invoke(eventType: EventType, macStr: String?) {
        KeyboardStateManager.logger.info("notifyPogoPinEvent")
        // Only a 12-character string is converted: it is uppercased, each piece goes through
        // StringMapper, and the pieces are joined with colons. Null or any other length yields an
        // empty string.
        val keyBoardMacStr = if (macStr != null && macStr.length == 12) {
            k10.y_2.d1(macStr.uppercase()).joinToString(":", transform = StringMapper)
        } else if (macStr != null) {
            KeyboardStateManager.logger.error("ToMcAddr, length invalid, not mc addr", null)
            ""
        } else {
            ""
        }
        // An empty result skips the setting write and both state updates.
        if (keyBoardMacStr.isNotEmpty()) {
            KeyboardStateManager.logger.info("keyBoardMacStr: ${AddressFormatter.format(keyBoardMacStr)}")
            Settings.Secure.putString(
                controller.context.contentResolver,
                "ble_mac_address", keyBoardMacStr
            )
            KeyboardStateManager.logger.info("present: $eventType")
            controller.updatePogoPinState(eventType)
            controller.updateKeyboardConnectSetting()
        }
    }
}
