/*
 * Contract for the lifecycle controls of a LAN connection, plus requests for a named token and for
 * submitting connect packets, both returning untyped results.
 */
package app.peldato.cloud

import com.oplus.peldato.connection.FusionConnectRequestPacket

interface LanConnectionHandler {
    fun init()
    fun start()
    fun stop()
    fun pause()
    fun resume()
    fun refresh()
    fun reset()
    fun requestToken(name: String): Any?
    fun submitConnectRequest(request: FusionConnectRequestPacket): Any?
}
