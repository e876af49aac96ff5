package nfc.keyboard

import kotlinx.coroutines.CoroutineScope

/**
 * Receives the result of one NFC data sync to the keyboard, over the pogo pin or over BLE, for
 * the sync run of [scope], and logs it.
 */
class DeviceSpecMessage(private val scope: CoroutineScope) : KeyboardConnectionListener {

    override fun onConnectionChanged(isOpen: Boolean) = onSyncResult(isOpen)

    fun onSyncResult(success: Boolean) {
        KeyboardStateManager.LOGGER.info("sync nfc data result: $success, $scope")
    }
}
