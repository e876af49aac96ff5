/*
 * Suspends for the wait time cached under the device id's hex form, then clears that entry.
 */
package app.device6

import app.hex.bytesToHex
import kotlinx.coroutines.delay

suspend fun addDeviceWaitTask(deviceIdBytes: ByteArray) {
    val deviceIdHex = bytesToHex(deviceIdBytes)
    val waitTime = WaitListCache.waitTimes[deviceIdHex]
    if (waitTime != null) {
        delay(waitTime)
    }
    WaitListCache.waitTimes.remove(bytesToHex(deviceIdBytes))
}
