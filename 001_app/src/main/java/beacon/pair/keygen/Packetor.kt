/*
 * Wraps raw negotiation bytes in a MessageEnvelope protobuf and returns the serialized form. The
 * input is logged as hex first.
 */
package beacon.pair.keygen

import com.google.protobuf.ByteString
import hex.bytesToHex
import app.log3.BeaconLogger
import app.device5.MessageEnvelope as NegotiateProcessData

object Packetor {
    fun buildNegotiateProcessData(data: ByteArray): ByteArray {
        LOG.warn("buildNegotiateProcessData, data=" + bytesToHex(data))
        return NegotiateProcessData.newBuilder().setData(ByteString.copyFrom(data)).build().toByteArray()
    }

    val LOG: BeaconLogger = BeaconLogger("BEACON-PAIR-Keybased", "Packetor")
}
