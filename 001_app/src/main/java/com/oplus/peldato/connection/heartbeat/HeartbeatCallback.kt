package com.oplus.peldato.connection.heartbeat

/**
 * Passed to LanHeartbeat.runHeartbeat and startHeartbeat to report heartbeat start, errors and
 * loss of a peer.
 */
interface HeartbeatCallback {

    /**
     * Called when the heartbeat is started.
     */
    fun onStart()

    /**
     * Called when an error occurred.
     *
     * @param message String - the error message.
     */
    fun onError(message: String)

    /**
     * Called when the connection to the peer is lost.
     *
     * @param address String - the address of the peer.
     * @param uuid ByteArray - the id of the peer.
     */
    fun onConnectionLost(address: String, uuid: ByteArray)
}
