/*
 * Snapshot of shared records, package names and extra key-value data, serialized as Gson JSON or
 * as a PackageSnapshot protobuf.
 */
package com.oplus.interconnect.share.sdk

import app.card.PackageSnapshot
import com.google.gson.Gson
import com.oplus.interconnect.service.serialization.ISerializeEntry
import com.oplus.interconnect.service.serialization.SerializationType
import com.oplus.interconnect.share.sdk.data.SharedRecord
import share.data.toProtoRecord

class InternalSharedData(
    val name: String? = "",
    val records: List<SharedRecord> = emptyList(),
    val packageNames: List<String>? = emptyList(),
    val extrasData: Map<String, String>? = emptyMap()
) : ISerializeEntry {
    override fun serialize(type: SerializationType): ByteArray {
        return when (type) {
            SerializationType.JSON -> {
                Gson().toJson(this).toByteArray()
            }

            // Protobuf builders reject nulls, so a null name, package list or extras map is sent
            // as an empty string, list or map. The records list cannot be null, and each record is
            // converted with toProtoRecord.
            SerializationType.PROTOBUF -> {
                PackageSnapshot.newBuilder().apply {
                    this.name = this@InternalSharedData.name ?: ""
                    addAllRecords(this@InternalSharedData.records.map { it.toProtoRecord() })
                    addAllPackageNames(this@InternalSharedData.packageNames ?: emptyList())
                    putAllExtrasData(this@InternalSharedData.extrasData ?: emptyMap())
                }.build().toByteArray()
            }

        }

    }

}
