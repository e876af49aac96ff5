package nfc.apdu

import app.contract.ErrorCode2
import app.contract.ServiceException
import app.packet.PacketDefaults
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import mode.NfcType
import nfc4.DalveLiaHandler
import nfc4.NfcChainCallbackJob
import share.compat.NfcMode
import java.io.ByteArrayOutputStream

/**
 * One side of an NFC APDU exchange in which both devices hand each other their discovery packet
 * (version byte followed by the encrypted data).
 *
 * Each frame is [ack, index, count, chunk...]: ack is the index of the next peer chunk this side
 * waits for, and index/count place the chunk in this side's packet, cut into at most 255 chunks of
 * [maxChunk] bytes. A side always sends the chunk the peer last asked for, so a lost frame is sent
 * again; once the peer has all chunks the frame carries index == count and no data. When this side
 * has the whole peer packet and the peer has acknowledged the whole local one, the peer packet is
 * decoded through DalveLiaHandler.toDalveLia and handed to the callback, once, on [scope].
 */
abstract class ApduProcessor(
    val cardProfile: NfcMode,
    val type: NfcType,
    private val scope: CoroutineScope,
    private val callback: NfcChainCallbackJob,
    payload: ByteArray,
    maxChunk: Int,
) {
    private val chunks: List<ByteArray> =
        if (payload.isEmpty()) listOf(ByteArray(0))
        else (payload.indices step maxChunk).map { payload.copyOfRange(it, minOf(payload.size, it + maxChunk)) }

    private val received = ByteArrayOutputStream()
    private var expected = 0
    private var peerCount = -1
    private var peerAck = 0
    private var done = false

    /** The reader speaks first; a card only answers frames. */
    private val speaksFirst: Boolean get() = cardProfile == NfcMode.READER

    /** Takes the frame received from the peer and gives the frame to send back. */
    val transformer: (ByteArray) -> ByteArray = { frame -> synchronized(this) { exchange(frame) } }

    private fun exchange(frame: ByteArray): ByteArray {
        if (chunks.size > 255) {
            finish(Result.failure(ServiceException(ErrorCode2.INTERNAL_ERROR, "nfc apdu payload too large")))
            return ByteArray(0)
        }
        if (frame.size >= 3) {
            val ack = frame[0].toInt() and 0xFF
            val index = frame[1].toInt() and 0xFF
            val count = frame[2].toInt() and 0xFF
            if (ack > peerAck) peerAck = ack
            if (index == expected && index < count && (peerCount == -1 || peerCount == count)) {
                peerCount = count
                received.write(frame, 3, frame.size - 3)
                expected++
            }
        } else if (!speaksFirst) {
            return ByteArray(0)
        }
        val next = minOf(peerAck, chunks.size)
        val chunk = if (next < chunks.size) chunks[next] else ByteArray(0)
        val out = byteArrayOf(expected.toByte(), next.toByte(), chunks.size.toByte()) + chunk
        if (!done && peerCount > 0 && expected == peerCount && peerAck >= chunks.size) {
            // The peer's role intent is the opposite of this side's: a reader's peer is a card (0).
            val roleIntent = if (cardProfile == NfcMode.READER) 0 else 1
            finish(DalveLiaHandler.toDalveLia(received.toByteArray(), PacketDefaults(roleIntent)))
        }
        return out
    }

    private fun finish(result: Result<nfc.DalveLia>) {
        if (done) return
        done = true
        scope.launch { callback(result) }
    }
}
