/*
 * Callbacks a pairing run uses to get a receive handler, register a result callback and a
 * SubPacketSender, and learn its FenbeDexRole once ready.
 */
package pair2

import peldato.oobk.FenbeDexReceiveHandler
import pair.keygenerator.SubPacketSender

interface PairingListener {
    fun createReceiver(): FenbeDexReceiveHandler
    fun setResultCallback(callback: (Result<ByteArray?>) -> Unit)
    fun setDataCallback(sender: SubPacketSender)
    fun onReady(role: FenbeDexRole)
}
