/*
 * Posts the common account parameters to the devices-list endpoint through the connection's API
 * and returns the response Result.
 */
package app.peldato.cloud

import account3.AccountIdMetaData
import com.oplus.peldato.discovery.lanprovider.cloud.NetRegisterConnectionImpl
import com.oplus.peldato.taphttp.retrofit.model.RdsResponse

class SecureDevicesListFetcher(
    private val connection: NetRegisterConnectionImpl,
    private val baseUrl: String,
    private val accountId: String,
    private val requestParams: AccountIdMetaData
) {

    suspend fun fetch(): Result<RdsResponse> {
	val tapHttp = NetRegisterConnectionImpl.getApi(connection)
	val url = "$baseUrl/remote-desktop/mobile/nsdp/v1/devices-list"
	// The path passed here must match the URL suffix above. getOrThrow makes fetch throw, rather
	// than return a failed Result, when building the parameters fails.
	val paramMap = NetRegisterConnectionImpl.buildCommonParams(
	    connection,
	    "/remote-desktop/mobile/nsdp/v1/devices-list",
	    accountId,
	    requestParams
	).getOrThrow()
	val response = tapHttp.requestPost(url, accountId, paramMap, RdsResponse::class.java)
	return response
    }

}
