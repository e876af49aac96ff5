package app.peldato.cloud

import com.oplus.peldato.discovery.lanprovider.cloud.NetRegisterConnectionImpl

class DownloadListContinuation(
    private val connection: NetRegisterConnectionImpl
) {

    // Re-enters the suspended request; the arguments are placeholders used on resumption.
    suspend fun requestDownloadList(): Result<Any?> {
	// Returns the connection's Result unchanged; nothing here catches or retries.
	return connection.requestDownloadListOfNetRegisterPacket(0, null)
    }

}
