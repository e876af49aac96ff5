package pair.keygenerator

import app.common.CommonHelper
import pairing.packets.EmptyPacket

internal class KeyTransformer(private val owner: CryptographyGenerator) :
    Function1<EmptyPacket, Any> {
    override fun invoke(it: EmptyPacket): Any {
        owner.sharedKey?.nonce = null
        return CommonHelper.aesCbcDecrypt(owner.requireSharedKey(), null)
    }
}
