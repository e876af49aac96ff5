/*
 * POSTs to the bind-ios-connect path under baseUrl, with the token and common parameters built
 * from the account data, and parses the reply as RdsResponse. If building the parameters fails,
 * getOrThrow throws before anything is sent.
 */
package app.peldato.cloud

import account3.AccountIdMetaData
import com.oplus.peldato.discovery.lanprovider.cloud.NetRegisterConnectionImpl
import com.oplus.peldato.taphttp.retrofit.model.RdsResponse

suspend fun secureBindIosConnect(
    impl: NetRegisterConnectionImpl,
    baseUrl: String,
    token: String,
    data: AccountIdMetaData
) = impl.api.requestPost(
    "$baseUrl/remote-desktop/mobile/v1/o/bind-ios-connect",
    token,
    impl.buildCommonParams("/remote-desktop/mobile/v1/o/bind-ios-connect", token, data).getOrThrow(),
    RdsResponse::class.java
)
