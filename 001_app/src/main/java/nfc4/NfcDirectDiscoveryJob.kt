/*
 * Handles an NFC intent directly. It reads the tag and NDEF messages from the extras and logs
 * them, then passes the first NDEF message to the shared adapter's processDiscovery under the
 * "tap_share" label. The tag itself is only logged.
 */
package nfc4

import android.content.Intent
import android.nfc.NdefMessage
import android.nfc.NfcAdapter
import android.nfc.Tag
import app.discovery.core.DiscoveryType
import com.oplus.peldato.discovery.adapter.nfc.NfcDiscoveryService

class NfcDirectDiscoveryJob(
    private val intent: Intent,
    private val service: NfcDiscoveryService,
) {

    operator fun invoke() {
        try {
            // These typed getParcelable overloads exist only from Android 13 (API 33).
            val tag: Tag? =
                intent.getParcelableExtra(NfcAdapter.EXTRA_TAG, Tag::class.java)
            val ndefMessages: List<NdefMessage>? =
                intent.getParcelableArrayExtra(
                    NfcAdapter.EXTRA_NDEF_MESSAGES,
                    NdefMessage::class.java
                )?.toList()
            service.logger.info("onStartCommand: action=${intent.action} tag=${tag}, ndefMessages=${ndefMessages}")

            // A missing or empty message array does nothing, and any messages after the first are
            // ignored.
            ndefMessages?.takeIf { it.isNotEmpty() }?.let {
                val discoveryType = DiscoveryType.TALDENIA_CONTRACT_QUERY
                DalveLiaHandler.adapter.processDiscovery("tap_share", it[0])
            }
        } catch (ex: Exception) {
            service.logger.error("read NDEF error:", ex)
        }
    }
}
