/*
 * A callable timeout action that only logs a warning and never uses the manager it holds.
 */
package nfc.seedling

import com.oplus.interconnect.nfc.ui.seedling.NfcContentSeedingManager

class SeedingTimeoutRetryAction(
    private val manager: NfcContentSeedingManager,
) : () -> Unit {
    override fun invoke() {
        NfcContentSeedingManager.LOG.warn("seedingCardTimeOut retry isRetry ：false")
    }
}
