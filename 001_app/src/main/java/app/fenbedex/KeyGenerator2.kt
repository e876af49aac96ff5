/*
 * Key exchange fed incoming packets while a caller awaits CipherParams.
 */
package app.fenbedex

import app.security.CipherParams
import message.MessagePacket

interface KeyGenerator2 {
    suspend fun receivePayload(packet: MessagePacket)

    suspend fun generateSharedSecret(): Result<CipherParams>
}
