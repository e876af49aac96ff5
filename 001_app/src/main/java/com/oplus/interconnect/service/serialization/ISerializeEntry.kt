/*
 * Implemented by results that encode themselves to bytes for a given SerializationType.
 */
package com.oplus.interconnect.service.serialization

interface ISerializeEntry {

    fun serialize(type: SerializationType): ByteArray

}
