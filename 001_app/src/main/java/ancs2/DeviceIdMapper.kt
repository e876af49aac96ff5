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
}
