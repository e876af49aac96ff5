package ancs2

import app.ancs.TerminalInfoExt
import encoding.maskLeadingHalf

object DeviceIdMapper : (TerminalInfoExt) -> String {
    /**
     * Returns the device id with its leading half masked, not the raw id.
     */
    override fun invoke(info: TerminalInfoExt): String {
        return info.terminalInfo.deviceId.maskLeadingHalf()
    }

    /** Masks a device id or address the same way, for the ANCS reconnect logs. */
    fun mask(id: String): String = id.maskLeadingHalf()
}
