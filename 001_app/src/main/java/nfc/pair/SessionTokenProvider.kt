/*
 * Supplies the session token, read from pairState on every invoke.
 */
package nfc.pair

class SessionTokenProvider(private val session: NfcPair) : () -> Any? {

    override fun invoke(): Any? {
        return session.pairState.sessionToken
    }
}
