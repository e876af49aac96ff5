/*
 * Parses handshake bytes into a KeyPair2 result and supplies a session key.
 */
package app.ukey

import exceptions.KeyPair2
import java.io.Serializable

interface HandshakeDelegate {

    fun parseHandshake(handshakeData: ByteArray): Result<KeyPair2>

    fun getSessionKey(): Serializable
}
