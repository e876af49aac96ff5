/*
 * Clears the owner's shared-secret extra bytes, then returns an AES-CBC decryption of an empty
 * array under requireSharedSecret.
 */
package pair.keygenerator

import app.common.CommonHelper
import pairing.packets.EmptyPacket

internal class KeyTransformer(private val owner: CryptographyGenerator) :
    Function1<EmptyPacket, Any> {
    override fun invoke(it: EmptyPacket): Any {
        owner.sharedSecret?.extraBytes = ByteArray(0)
        return CommonHelper.aesCbcDecrypt(owner.requireSharedSecret(), ByteArray(0))
    }
}
