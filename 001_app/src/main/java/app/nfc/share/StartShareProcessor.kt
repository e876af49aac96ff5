/*
 * Handles "startShare" requests by turning a request payload into InternalSharedDataParams,
 * passing them to the RealShareServer this processor owns, and serializing what it returns.
 * handleRequest always reads the payload as a protobuf ShareMessage. handleRequestWithBundle reads
 * a "serialization_type" extra and decodes either JSON with Gson or protobuf. Both paths answer
 * InternalSealedResult(104) in place of any null outcome.
 */
package app.nfc.share

import android.os.Bundle
import app.card.ShareMessage
import app.dispatch.RequestHandler
import com.google.gson.Gson
import com.oplus.interconnect.service.serialization.SerializationType
import com.oplus.interconnect.service.serialization.toSerializationType
import com.oplus.interconnect.service.serialization.toShareAgentClient
import com.oplus.interconnect.share.sdk.InternalSealedResult
import com.oplus.interconnect.share.sdk.InternalSharedDataParams
import com.oplus.interconnect.share.sdk.data.toCardOptions
import com.oplus.interconnect.share.sdk.data.toData
import app.logging.ServiceLogger

class StartShareProcessor : RequestHandler {
    override val method: String = "startShare"
    private val shareHandler = RealShareServer()
    
    override suspend fun handleRequest(requestMethod: String, data: ByteArray?): ByteArray? {
        ServiceLogger.logInfo("ShareServer", "StartShareProcessor: $requestMethod")
        
        // The elvis covers more than null data: if share returns null, the let yields null and the
        // 104 result is sent instead.
        return data?.let {
            val shareMessage = ShareMessage.parseFrom(it)
            val agent = shareMessage.client.toShareAgentClient()
            val data = shareMessage.data.toData()
            val option = shareMessage.card.toCardOptions()
            val shareParams = InternalSharedDataParams(agent, data, option, shareMessage.isReShare)
            val result = shareHandler.share(shareParams)
            result?.serialize(SerializationType.PROTOBUF)
        } ?: InternalSealedResult(104).serialize(SerializationType.PROTOBUF)
    }
    
    override suspend fun handleRequestWithBundle(requestMethod: String, data: ByteArray?, extras: Bundle): ByteArray? {
        // A missing key falls back to protobuf, so callers that send no extras get the same
        // handling as handleRequest.
        val serializationType = extras.getString("serialization_type", SerializationType.PROTOBUF.value)
        return data?.let {
            when (serializationType) {
                SerializationType.JSON.value -> {
                    val json = it.decodeToString()
                    val shareParam = Gson().fromJson(json, InternalSharedDataParams::class.java)
                    // The JSON envelope's isReShare flag is copied onto its data object, so both
                    // carry the same value before sharing.
                    shareParam.data.isReShare = shareParam.isReShare
                    val result = shareHandler.share(shareParam)
                    result?.serialize(SerializationType.JSON)
                }
                
                SerializationType.PROTOBUF.value -> {
                    val shareMessage = ShareMessage.parseFrom(it)
                    val agent = shareMessage.client.toShareAgentClient()
                    val data = shareMessage.data.toData()
                    val option = shareMessage.card.toCardOptions()
                    val shareParams = InternalSharedDataParams(agent, data, option, shareMessage.isReShare)
                    val result = shareHandler.share(shareParams)
                    result?.serialize(SerializationType.PROTOBUF)
                }
                
                else -> null
            }
        } ?: InternalSealedResult(104).serialize(serializationType.toSerializationType())
    }
}
