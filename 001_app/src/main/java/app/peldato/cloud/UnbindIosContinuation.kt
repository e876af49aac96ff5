package app.peldato.cloud

import com.oplus.peldato.discovery.lanprovider.cloud.NetRegisterConnectionImpl

class UnbindIosContinuation(
    private val connection: NetRegisterConnectionImpl
) {

    // Re-enters the suspended unbind call; the arguments are placeholders used on resumption.
    suspend fun unbindIos(): Result<Any?> {
        // The connection's Result is returned as is; nothing here catches or retries.
        return connection.unbindIos(null, null)
    }

}
