/*
 * Builds AuthenticationContent only for payloads of 4 to 64 bytes inclusive. Any other size, such
 * as 3 or 65, throws ConnectionException (imported as DiscoveryCallback2) with code 1 and the size
 * in its message.
 */
package pair2

import connection.ConnectionException as DiscoveryCallback2

object AuthenticationContentFactory {
    @Throws(DiscoveryCallback2::class)
    fun create(payload: ByteArray): AuthenticationContent {
        if (payload.size < 4 || payload.size > 64) {
            throw DiscoveryCallback2(
                1,
                "AuthenticationContent illegal argument, size: ${payload.size}"
            )
        }
        return AuthenticationContent(payload)
    }
}
