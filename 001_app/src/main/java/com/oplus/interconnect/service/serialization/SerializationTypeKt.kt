/*
 * Maps a format name to its enum by exact, case-sensitive match. Any other string, such as "xml"
 * or "JSON", falls back to PROTOBUF.
 */
@file:JvmName("SerializationTypeKt")

package com.oplus.interconnect.service.serialization

fun String.toSerializationType(): SerializationType {
    return when (this) {
        SerializationType.PROTOBUF.value -> SerializationType.PROTOBUF
        SerializationType.JSON.value -> SerializationType.JSON
        else -> SerializationType.PROTOBUF
    }
}
