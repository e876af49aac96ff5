/*
 * Waits 150 ms without blocking the thread, then starts the seedling on the manager with the given
 * card JSON.
 */
package nfc.seedling

import com.oplus.interconnect.nfc.ui.seedling.NfcContentSeedingManager
import kotlinx.coroutines.delay
import org.json.JSONObject

suspend fun NfcContentSeedingManager.showSeedlingCard(cardJson: JSONObject) {
    delay(150)
    startSeedling(cardJson)
}
