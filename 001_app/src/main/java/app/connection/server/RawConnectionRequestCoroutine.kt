package app.connection.server

import com.oplus.pantaconnect.agents.RawConnectParams
import connection.raw.RawConnectionManager as TransportService
import device2.ConnectProtocol

/**
 * Requests a raw SPP connection to the address given in [params].
 */
suspend fun RawConnectionRequestCoroutine(params: RawConnectParams): Result<*> {
    // A fresh lazy is read at once, so the resolver runs on every call.
    val transportService = lazy(TransportServiceResolver).value as TransportService
    return transportService.requestRawConnection(params.address, ConnectProtocol.SPP)
}
