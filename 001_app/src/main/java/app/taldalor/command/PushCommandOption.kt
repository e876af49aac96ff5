/*
 * Wraps a register packet with the wall-clock second it was created, which the rate-limit handler
 * compares between packets.
 */
package app.taldalor.command

import com.oplus.peldato.discovery.lanprovider.packet.NetRegisterPacket

class PushCommandOption(
    val packet: NetRegisterPacket,
) {
    /** Unix timeSec at creation; used for rate-limit window checks. */
    val timeSec: Long = System.currentTimeMillis() / 1000

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is PushCommandOption) return false
        return packet == other.packet &&
            timeSec == other.timeSec
    }

    override fun hashCode(): Int {
        var result = packet.hashCode()
        result = 31 * result + timeSec.hashCode()
        return result
    }

    override fun toString(): String = "HandleTaldaLorCommandOption(packet=$packet, timeSec=$timeSec)"
}
