/*
 * On invoke, takes the RawConnectionManagerProxy from the lazy, created on first use, and accepts
 * a raw connection at params.address over SPP, returning its Result as is; the scope argument is
 * not read.
 */
package app.connection.server

import com.oplus.pantaconnect.agents.RawConnectParams
import connection.raw.RawConnectionManagerProxy
import device2.ConnectProtocol
import kotlinx.coroutines.CoroutineScope

/**
 * Accepts the raw connection for [params] over SPP.
 */
class RawConnectLambda(
    private val params: RawConnectParams,
    private val lazyTransport: Lazy<RawConnectionManagerProxy>
) 
: 
suspend (CoroutineScope) -> Result<Any?>{override suspend operator fun invoke(scope: CoroutineScope): Result<Any?> {
    return lazyTransport.value.acceptRawConnection(
        params.address,
        ConnectProtocol.SPP
    )
}
}
