/*
 * Helper contract with create and release calls, token and connect-request calls that return
 * untyped results, connect-result handling, and a timeout check that returns Int.
 */
package app.service.api

import app.advertise.NamedList
import com.oplus.peldato.connection.FusionConnectRequestPacket

interface ConnectionHelper {
    fun createHelper()
    fun releaseHelper()
    fun getConnectionToken(name: String): Any?
    fun sendConnectRequest(request: FusionConnectRequestPacket): Any?
    fun handleConnectResult(result: NamedList): Any?
    fun checkConnectTimeout(time: Long, name: String): Int
}
