package com.oplus.peldato.connection.heartbeat

import encoding.ParsingUtils

/**
 * Options for heartbeat.
 *
 * @property intervalSecs Long - the interval in seconds for sending heartbeat.
 * @property serverAddress String - the address of the server device.
 * @property pdid ByteArray - the PDID of the own device.
 * @property serverPdid ByteArray - the PDID of the server device.
 */
class HeartbeatOptions(
    val intervalSecs: Long,
    val serverAddress: String,
    val pdid: ByteArray,
    val serverPdid: ByteArray,
) {
    /**
     * Masks the server address, and prints both ID arrays by content, because a plain ByteArray
     * toString shows only a type and hash.
     */
    override fun toString(): String {
        return "HeartbeatOptions(intervalSecs=$intervalSecs, " +
            "serverAddress='${ParsingUtils.maskIpAddress(serverAddress)}', " +
            "pdid=${pdid.contentToString()}, " +
            "serverPdid=${serverPdid.contentToString()})"
    }
}
