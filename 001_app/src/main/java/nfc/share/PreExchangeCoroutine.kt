package nfc.share

import kotlinx.coroutines.delay

/**
 * Action before data exchange.
 * 1s delay launch share data.
 */
suspend fun preExchangeCoroutine(nfcShare: NfcShare) {
    // Waits one second; nothing is sent if no volatile session exists by then.
    delay(1000)
    nfcShare.logger.warn("preHandleExchangeCondition, send data")
    NfcShareCache.volatileSession?.let {
        nfcShare.sendData(it, true, false)
    }
}
