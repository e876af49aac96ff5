/*
 * Completion handler for an APDU discovery chain. It always clears the adapter's chain first. On
 * success it stores the packet as lastPacket and hands it to each receiver; on failure it clears
 * lastPacket and logs the error.
 */
package nfc4

import com.oplus.peldato.discovery.adapter.nfc.AndroidNfcAdapter
import nfc.DalveLia

class NfcChainCallbackJob(private val adapter: AndroidNfcAdapter) {

    operator fun invoke(result: Result<DalveLia>) {
        DalveLiaHandler.logger.debug("nfc apdu disc complete: $result")
        adapter.apduChain = null
        if (result.isSuccess) {
            val packet = result.getOrThrow()
            adapter.apply {
                lastPacket = packet
                packetReceivers.forEach { receiver -> receiver.dispatchPacket(packet) }
            }
        }
        result.exceptionOrNull()?.let {
            adapter.lastPacket = null
            DalveLiaHandler.logger.error("nfc apdu disc error: ${it.message}", null)
        }
    }
}
