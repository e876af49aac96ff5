/*
 * A SIGMA peer key store that accepts exactly one public key. Certificate and key-id lookups
 * always throw KeyException.
 */
package attestation

import java.security.KeyException
import java.security.PublicKey
import java.security.interfaces.ECPublicKey
import sigma.SigmaHandshake

class PublicKeyChecker(private val publicKey: PublicKey) : SigmaHandshake.PeerKeyStore {
    override fun verifyCertificate() {
        throw KeyException("not use certificate check the configuration.")
    }

    override fun setPeerKey(peerPublicKey: ECPublicKey?) {
        // Keys are compared with equals, and a null peer key always throws.
        if (peerPublicKey != publicKey) {
            throw KeyException("public key check error.")
        }
    }

    override fun getPeerKeyById(): PublicKey {
        throw KeyException("not use public key id check the configuration.")
    }
}
