/*
 * Returns the open mode and payload fixed at construction; with no arguments, CONNECT_CHANNEL_ONLY
 * and a null payload.
 */
package connection

import com.oplus.pantaconnect.agents.OpenConnectionMode

class ConnectionModeWithData(
    private val openMode: OpenConnectionMode = OpenConnectionMode.CONNECT_CHANNEL_ONLY,
    private val data: ByteArray? = null) : ConnectionModeInfo {

    override fun getData(): ByteArray? {
        return data
    }

    override fun getOpenConnectionMode(): OpenConnectionMode {
        return openMode
    }
}
