/*
 * Asks transferManager to resume the seedling card, logging and swallowing any Exception it
 * throws.
 */
package nfc.share

internal suspend fun NfcShare.resumeSeedlingCoroutine() {
    try {
        logger.warn("resumeSolleToSeedling resumeSeedlingCard")
        transferManager.resumeSeedlingCard()
    } catch (e: Exception) {
        logger.error("resumeSolleToSeedling, error=$e", null)
    }
}
