package com.oplus.interconnect.service.serialization

class ResponseWrapper {

    val type: SerializationType
    val response: (String, ByteArray) -> Boolean

    /**
     * The default callback ignores its arguments and returns true, so results go nowhere unless
     * one is supplied.
     */
    constructor(
        response: (String, ByteArray) -> Boolean = { _, _ -> true },
        type: SerializationType
    ) {
        this.type = type
        this.response = response
    }

    /**
     * Serializes the result with this wrapper's type and passes it to the response callback.
     */
    fun serializeResponse(method: String, result: ISerializeEntry) {
        response(method, result.serialize(type))
    }

}
