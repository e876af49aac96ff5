package exceptions

/**
 * The result of a UKEY2 handshake step: the message to send back, and the AES key and iv of the
 * session it agreed. bytes and extraBytes are the key and the iv under the names SharedBytes uses.
 */
class KeyPair2(val handshakeMsg: ByteArray, val key: ByteArray, val iv: ByteArray) {
    /**
     * The form the UKEY2 sessions give: the AES key is hostAuthKey, the iv initialVector and the
     * message to send on profileKey; the other three are not kept.
     */
    constructor(
        hostAuthKey: ByteArray, initialVector: ByteArray, profileKey: ByteArray,
        pinCode: ByteArray, clientPublicKey: ByteArray, serverPublicKey: ByteArray
    ) : this(profileKey, hostAuthKey, initialVector)

    val bytes: ByteArray get() = key
    val extraBytes: ByteArray get() = iv
}
