/*
 * Wraps RdiMessage.parseFrom as a shared function value that decodes payload bytes.
 */
package app.device6

import app.device5.RdiMessage

internal class ResponseParser : (ByteArray) -> RdiMessage {
    override fun invoke(payload: ByteArray): RdiMessage = RdiMessage.parseFrom(payload)

    companion object {
        val instance = ResponseParser()
    }
}
