/*
 * Holds one ANCS connection's public and private Bluetooth addresses, terminal info, register id
 * and duid, and renders them as text for logs.
 */
package ancs

import com.oplus.pantaconnect.discovery.discover.TerminalInfo
import encoding.ParsingUtils

class AncsStateConfig(
    val publicBluetoothAddress: String,
    val privateBluetoothAddress: String,
    val terminalInfo: TerminalInfo,
    val registerId: String,
    val duid: String,
) {
    /**
     * The text leaves out the private address and writes only a masked duid, so the full duid
     * never reaches the log.
     */
    override fun toString(): String {
        return buildString {
            append("AncsStateConfig(")
            append("publicBluetoothAddress=").append(publicBluetoothAddress)
            append(", terminalInfo=").append(terminalInfo)
            append(", registerId=").append(registerId)
            append(", duid=").append(ParsingUtils.maskLeadingHalf(duid))
            append(")")
        }
    }
}
