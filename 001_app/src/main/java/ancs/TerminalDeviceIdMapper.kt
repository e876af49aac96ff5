/*
 * Turns a terminal info into its device id with the leading half masked, for use in log text such
 * as the logout handler's.
 */
package ancs

import com.oplus.pantaconnect.discovery.discover.TerminalInfo
import encoding.ParsingUtils

internal object TerminalDeviceIdMapper : Function1<TerminalInfo, String> {
    override operator fun invoke(terminalInfo: TerminalInfo) = ParsingUtils.maskLeadingHalf(terminalInfo.deviceId)
}
