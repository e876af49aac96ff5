/*
 * Holds a session lookup's outcome; toString prints the sessionKey bytes, or null, instead of the
 * array reference.
 */
package app.account.ndsf

data class AccountSessionResult(
    val errorNum: Int,
    val peerAccountType: Int,
    val sessionKey: ByteArray?
) {
    override fun toString(): String =
        "SessionResultWrapper(errorNum=$errorNum, peerAccountType=$peerAccountType, sessionKey=${sessionKey.contentToString()})"
}
