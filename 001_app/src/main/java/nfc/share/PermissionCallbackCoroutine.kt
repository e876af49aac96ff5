/*
 * Registers this NfcShare with transferManager as the permission callback receiver.
 */
package nfc.share

internal suspend fun NfcShare.permissionCallbackCoroutine() {
    transferManager.registerPermissionCallback(this@permissionCallbackCoroutine)
}
