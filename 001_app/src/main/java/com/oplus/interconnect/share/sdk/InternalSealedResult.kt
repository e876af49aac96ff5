/*
 * Holds a result code and an optional message, serialized either as Gson JSON of this object or as
 * a Response2 protobuf.
 */
package com.oplus.interconnect.share.sdk

import app.card.Response2
import com.google.gson.Gson
import com.oplus.interconnect.service.serialization.ISerializeEntry
import com.oplus.interconnect.service.serialization.SerializationType

data class InternalSealedResult(val resultCode: Int, val resultMessage: String? = "") :
    ISerializeEntry {
    override fun serialize(type: SerializationType): ByteArray {
        return when (type) {
            SerializationType.JSON -> {
                Gson().toJson(this).toByteArray()
            }
            SerializationType.PROTOBUF -> {
                Response2.newBuilder().apply {
                    // Named with its owner: inside apply a bare resultCode is the builder's own (0).
                    setResultCode(this@InternalSealedResult.resultCode)
                    // Protobuf string setters reject null, so a null message is sent as an empty
                    // string. The JSON form leaves it out, because Gson skips null fields by
                    // default.
                    setMessage(resultMessage ?: "")
                }.build().toByteArray()
            }
        }
    }
}
