package connection

import com.oplus.pantaconnect.agents.OpenConnectionMode

/**
 * Target of a service connection that runs over a Wi-Fi P2P channel: the open mode and the payload
 * handed to SCP.
 */
class P2pConnectOptions(
    private val openMode: OpenConnectionMode? = null,
    private val data: ByteArray? = null,
) : ConnectionModeInfo {

    override fun getData(): ByteArray? = data

    override fun getOpenConnectionMode(): OpenConnectionMode? = openMode
}
