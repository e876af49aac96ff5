/*
 * Client side of link detection: turns echoed detect messages into round-trip and loss figures.
 * Each reply is parsed to a string, matched to the pending query for the same accessory, decoded
 * from JSON as a SocketMessage and folded into that query's socketWorker statistics. Replies are
 * dropped unused when there is no pending query, the text is blank, decoding fails or the sequence
 * number lies outside 0 to 20.
 */
package net.obmebex

import app.accessory.AccessoryInfo
import app.di3.ServiceContainer
import app.proto.PantaUtils
import com.oplus.peldato.networkquality.socket.SocketMessage
import datatrans.logging.DatatransLog
import di.definition.DefinitionException
import valrolin.ResultCallback
import networkquality.NetworkQualityImpl
import networkquality.NetworkQueryState
import protocol.message.Frame
import socket.SocketMessageSerializeUtils

internal class ClientNetworkQualityDetector(config: AccessoryInfo) :
    AbstractNetworkQualityDetector(config) {
    override fun onDetectResponse(accessoryId: Long, msg: Frame?) {
        if (msg == null) {
            DatatransLog.warnWithTag(TAG, "unexpected invalid receive msg")
            return
        }
        val message = PantaUtils.parseLinkDetectResponse(accessoryId, msg)

        DatatransLog.debugWithTag(TAG, "receive detect resp: $message")
        val msgTmp = message
        if (msgTmp != null) {
            // Resolved through the service registry on first use; a missing binding throws
            // DefinitionException out of this method.
            val networkQuality: ResultCallback by lazy {
                ServiceContainer.registry.container.getOrNull(ResultCallback::class.java)
                    ?: throw DefinitionException("can not resolve class: " + ResultCallback::class.java.name)
            }

            // Requires the registered ResultCallback to be a NetworkQualityImpl, or the cast
            // throws; only the first pending query for this accessory is used.
            val networkQueryState: NetworkQueryState? =
                (networkQuality as NetworkQualityImpl).manager.pendingQueries.entries
                    .firstOrNull { it.value.accessoryId == accessoryId }?.value
            val socketWorker = networkQueryState?.socketWorker
            if (socketWorker != null) {
                if (msgTmp.isBlank()) {
                    DatatransLog.debugWithTag("SocketAction", "receive message is NullOrBlank!")
                    return
                }
                val ddsMessage = try {
                    SocketMessageSerializeUtils.gson.fromJson(msgTmp, SocketMessage::class.java)
                } catch (e: Exception) {
                    DatatransLog.errorWithTag(
                        "SocketMessageSerializeUtils",
                        "deserializeDDSMessage: e=" + e.localizedMessage
                    )
                    null
                }
                if (ddsMessage == null) {
                    DatatransLog.debugWithTag("SocketAction", "receive message deserialize error!")
                    return
                }
                val seqNum = ddsMessage.seqNum
                if (seqNum < 0 || seqNum > 20) {
                    DatatransLog.debugWithTag("SocketAction", "receive message seq error!")
                    return
                }
                // Elapsed time since the message's timestamp, halved: a timestamp of 1000 and a
                // current time of 1040 give 20.
                val time = (System.currentTimeMillis() - ddsMessage.timeStamp) / 2
                // rttThreshold works as a running sum here; a null value stays null and nothing is
                // added.
                var rtTime = socketWorker.rttThreshold
                if (rtTime != null) {
                    rtTime += time.toFloat()
                }
                socketWorker.rttThreshold = rtTime
                socketWorker.packetCount++

                var rttThreshold = socketWorker.rttThreshold
                // A sum of 50 after two packets gives an average of 25.
                val rttAverage: Float? = if (rttThreshold != null) {
                    rttThreshold / socketWorker.packetCount
                } else {
                    null
                }

                socketWorker.rttAverage = rttAverage
                // With 20 as the expected packet total, 15 received packets give (1 - 15/20) * 100
                // = 25.
                val percent = ((1 - socketWorker.packetCount * 1.0f / 20) * 100).toInt()
                socketWorker.lossPacketPercent = percent
            }
        }
    }

    companion object {
        private const val TAG = "ClientNetworkQualityDetector"
    }
}
