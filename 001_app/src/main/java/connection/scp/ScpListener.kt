package connection.scp

import scp2.ScpConnection

/**
 * Internal callbacks for one SCP connection: established, secured, peer info, synced secret and
 * errors.
 */
internal interface ScpListener {

    fun onConnectionEstablished(connection: ScpConnection)

    fun onSecureEnabled()

    fun onSyncSecureReceived(syncSecure: ScpSyncSecure)

    fun onSyncDataReceived(info: DeviceInfo2)

    /**
     * Takes the code first, unlike the cancel handlers, which take the message first.
     */
    fun onError(code: Int, message: String)
}
