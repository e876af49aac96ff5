/*
 * Wire formats a result can be serialized to, each keyed by its string name.
 */
package com.oplus.interconnect.service.serialization

enum class SerializationType(val value: String) {

    PROTOBUF("protobuf"),
    JSON("json"),
    ;
}
