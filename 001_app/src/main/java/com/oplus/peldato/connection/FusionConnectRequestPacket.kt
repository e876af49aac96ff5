/*
 * Carries a link request packet as mutable, defaulted properties. Its JSON body is decoded into a
 * RequestPaketBody with Gson only when parseBody is called. If decoding fails, the error and raw
 * JSON are logged and the result is null.
 */
package com.oplus.peldato.connection

import androidx.annotation.Keep
import com.google.gson.Gson
import app.contract.PgyClientInfo
import logging.Logger2

/**
 * 链路请求包
 */
@Keep
data class FusionConnectRequestPacket(
    var ownRemoteDeviceId: String = "",
    var ownDeviceClientId: String = "",
    var peerRemoteDeviceId: String = "",
    var pushCommand: Int = 2002,
    var pgyClientInfo: PgyClientInfo? = null,
    var body: String = "", // 包体
    var p2pMacAddress: String = ""
) {
    /**
     * Every Exception is caught, so a malformed body never propagates and callers must handle
     * null.
     */
    @Suppress("TooGenericExceptionCaught")
    fun parseBody(): RequestPaketBody? {
        return try {
            Gson().fromJson(body, RequestPaketBody::class.java)
        } catch (e: Exception) {
            Logger2.warn("QuavaFenRequestPack - quavafen", "parseRequest failed, e:$e, json:$body")
            return null
        }
    }
}
