/*
 * Server side of link detection: each reply string is sent straight back on the same session so
 * the client can time the round trip. Null frames and replies that parse to null are dropped.
 */
package net.obmebex

import app.accessory.AccessoryInfo
import app.proto.PantaUtils
import datatrans.logging.DatatransLog
import protocol.message.Frame

internal class ServerNetworkQualityDetector(config: AccessoryInfo) :
    AbstractNetworkQualityDetector(config) {

    override fun onDetectResponse(accessoryId: Long, msg: Frame?) {
        if (msg == null) {
            DatatransLog.warnWithTag(TAG, "unexpected invalid receive msg")
            return
        }
        val message = PantaUtils.parseLinkDetectResponse(accessoryId, msg)

        DatatransLog.debugWithTag(TAG, "receive detect msg and send it back: $message")

        val msgTmp = message
        if (msgTmp != null) {
            sendDetectMessage(msgTmp)
        }
    }

    companion object {
        private const val TAG = "ServerNetworkQualityDetector"
    }
}
