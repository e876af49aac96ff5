/*
 * Posts the common account parameters to the unbind endpoint through the connection's API and
 * returns its response Result.
 */
package app.peldato.cloud

import account3.AccountIdMetaData
import com.oplus.peldato.discovery.lanprovider.cloud.NetRegisterConnectionImpl
import com.oplus.peldato.taphttp.retrofit.model.RdsResponse

class UnbindIosRequest2(
    private val connection: NetRegisterConnectionImpl,
    private val baseUrl: String,
    private val accountId: String,
    private val requestParams: AccountIdMetaData
) {

    suspend fun post(): Result<RdsResponse> {
	val tapHttp = NetRegisterConnectionImpl.getApi(connection)
	val url = "$baseUrl/remote-desktop/mobile/v1/o/unbind"
	// The path must match the URL suffix. If building the parameters fails, getOrThrow throws out
	// of post instead of returning a failed Result.
	val paramMap = NetRegisterConnectionImpl.buildCommonParams(
	    connection,
	    "/remote-desktop/mobile/v1/o/unbind",
	    accountId,
	    requestParams
	).getOrThrow()
	val response = tapHttp.requestPost(url, accountId, paramMap, RdsResponse::class.java)
	return response
    }

}
