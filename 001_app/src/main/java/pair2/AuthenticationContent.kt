/*
 * Wraps a payload array, exposing it twice and decoding it lazily to a UTF-8 string on first read.
 */
package pair2

class AuthenticationContent(val payload: ByteArray) {
    val payloadBytes: ByteArray = payload
    val lazyPayload = lazy { payload.decodeToString() }
}
