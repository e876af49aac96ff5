/*
 * Holds one measurement: average round-trip time and lost-packet percentage, both nullable.
 */
package socket

data class SocketResult(val rttAvg: Float?, val lossPacketPercent: Int?)
