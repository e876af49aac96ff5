package connection.scp

import scp2.ScpConnection

/**
 * Internal callbacks for one SCP connection: start, peer info, device offers and errors.
 */
internal interface ScpListener {

    fun sendEvent(connection: ScpConnection)

    fun onStart()

    fun offerDevice(syncSecure: ScpSyncSecure)

    fun attachPeerInfo(info: DeviceInfo2)

    /**
     * Takes the code first, unlike the cancel handlers, which take the message first.
     */
    fun onError(code: Int, message: String)
}
