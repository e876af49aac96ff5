/*
 * Parses a registration HTTP reply in two passes over the same JSON text. Native code first builds
 * the response object. JSONObject then reads data.pgyClientInfo to fill pgyClientInfo. If that
 * second read fails for any reason, the error is only logged and the field stays null, so the
 * overall parse still succeeds.
 */
package com.oplus.peldato.discovery.lanprovider.packet

import app.contract.ErrorCode2
import app.contract.PgyClientInfo
import app.contract.ServiceException
import app.log5.DiscLog
import org.json.JSONObject

class NetRegisterHttpResponse(
    var code: String = "",
    var msg: String = "",
    var devices: List<NetRegisterPacket> = emptyList()
) {
    var pgyClientInfo: PgyClientInfo? = null

    companion object {

        @JvmStatic
        external fun nativeFromJson(json: String): NetRegisterHttpResponse?

        internal fun fromJson(json: String): Result<NetRegisterHttpResponse> {
            return runCatching {
                // A null from native parsing returns a failure straight out of fromJson, skipping
                // runCatching. An exception thrown by the native call is caught by the outer
                // runCatching instead.
                val response = nativeFromJson(json) ?: return Result.failure(
                    ServiceException(
                        error = ErrorCode2.INTERNAL_ERROR,
                        message = "NetRegisterHttpResponse fromJson failed.",
                    )
                )
                runCatching {
                    val pgyClientObj = JSONObject(json).getJSONObject("data").getJSONObject("pgyClientInfo")
                    response.pgyClientInfo = PgyClientInfo(pgyClientObj.getString("clientAppId"), pgyClientObj.getString("clientAppsecret"), pgyClientObj.getString("clientBaseUrl"))
                }.onFailure {
                    DiscLog.reportErrorWithTag("NetRegisterPacket", "NetRegisterHttpResponse failed, error is ${it.message}")
                    response.pgyClientInfo = null
                }
                response
            }
        }
    }

    override fun toString(): String {
        return "NetRegisterHttpResponse{code=$code, msg=$msg, sizeOfDevices=${devices.size}}"
    }
}
