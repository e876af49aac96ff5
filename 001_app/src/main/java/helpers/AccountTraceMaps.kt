package helpers

import com.platform.usercenter.account.ams.apis.beans.AcAccountToken

/** The status of one account call for its trace chain: result code, app and message. */
fun buildStatusMap(code: Int, appId: String, appKey: String, msg: String?): Map<String, Any?> =
    mapOf("code" to code, "bizAppId" to appId, "bizAppKey" to appKey, "msg" to msg)

/** What a trace chain records of a token: the account's place, never the token itself. */
fun accountTokenToMap(token: AcAccountToken?): Map<String, Any?> =
    if (token == null) emptyMap() else mapOf(
        "hasToken" to !token.accessToken.isNullOrEmpty(),
        "deviceId" to token.deviceId,
        "id" to token.id,
        "brand" to token.brand,
        "country" to token.country,
        "idc" to token.idc
    )
