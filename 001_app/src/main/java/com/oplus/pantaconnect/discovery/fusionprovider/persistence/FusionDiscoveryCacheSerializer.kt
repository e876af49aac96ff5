/*
 * Converts the fusion discovery cache list between a protobuf byte stream and its message object
 * for an AndroidX DataStore. DataStore falls back to the proto's default instance when nothing has
 * been stored yet.
 */
package com.oplus.pantaconnect.discovery.fusionprovider.persistence

import androidx.datastore.core.CorruptionException
import androidx.datastore.core.Serializer
import com.google.protobuf.InvalidProtocolBufferException
import com.oplus.pantaconnect.fusionservice.FusionDiscoveryCacheListProto
import java.io.InputStream
import java.io.OutputStream

object FusionDiscoveryCacheSerializer : Serializer<FusionDiscoveryCacheListProto> {
    override val defaultValue: FusionDiscoveryCacheListProto =
        FusionDiscoveryCacheListProto.getDefaultInstance()

    override suspend fun readFrom(stream: InputStream): FusionDiscoveryCacheListProto =
        try {
            FusionDiscoveryCacheListProto.parseFrom(stream)
        } catch (exception: InvalidProtocolBufferException) {
            // Wrapping the parse failure as CorruptionException lets DataStore pass it to a
            // corruption handler, if one is configured, rather than failing as a plain read error.
            throw CorruptionException("Cannot read proto.", exception)
        }

    override suspend fun writeTo(
        t: FusionDiscoveryCacheListProto,
        output: OutputStream,
    ) = t.writeTo(output)
}
