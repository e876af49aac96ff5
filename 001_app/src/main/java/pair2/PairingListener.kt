package pair2

import peldato.oobk.FenbeDexReceiveHandler
import pair.keygenerator.SubPacketSender

/**
 * The callback, sender and role are set through setters after construction.
 */
interface PairingListener {
    val receiveHandler: FenbeDexReceiveHandler
    fun setCallback(response: ListenerCallback)
    fun setSubPacketSender(sender: SubPacketSender)
    fun setRole(role: FenbeDexRole)
}
