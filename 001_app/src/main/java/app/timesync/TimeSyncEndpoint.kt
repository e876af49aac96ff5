/*
 * Holds a time-sync address and port, with an accuracy that is fixed at 0. equals and hashCode
 * both use address, port and accuracy, so two endpoints are equal exactly when their address and
 * port are equal.
 */
package app.timesync

import java.net.InetAddress

class TimeSyncEndpoint(
    val address: InetAddress,
    val port: Int,
) {

    override fun toString(): String {
        return "OwkTimeSyncRequestWrapper(address=$address, port=$port, accuracy=$accuracy)"
    }

    /**
     * For example, an address hash h and port 123 give (31*h + 123)*31 + 0.
     */
    override fun hashCode(): Int {
        var result = address.hashCode()
        result = 31 * result + port
        result = 31 * result + accuracy
        return result
    }

    /**
     * Declared with no setter and always 0, so it never changes equality or the hash between
     * instances.
     */
    val accuracy:Int=0

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is TimeSyncEndpoint) return false
        val endpoint = other
        val otherAddress = endpoint.address
        if (address != otherAddress) return false
        if (port != endpoint.port) return false
        return accuracy == endpoint.accuracy
    }
}
