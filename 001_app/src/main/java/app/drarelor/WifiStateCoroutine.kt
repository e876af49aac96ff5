package app.drarelor

import android.net.wifi.WifiManager
import app.drarelor.DrareLorUpdateProcessor.UpdateEvent
import hotspot.model.NetworkInfo2
import kotlinx.coroutines.CompletableDeferred

internal suspend fun wifiStateCoroutine(
    processor: DrareLorUpdateProcessor,
    wifiEnabled: Int?,
    channel: CompletableDeferred<UpdateEvent?>
) {
    // Prepare UpdateEvent
    val updateEvent = UpdateEvent()

    val enabled: Boolean

    // Only WIFI_STATE_DISABLED (1) and WIFI_STATE_ENABLED (3) are accepted: the first gives false
    // and the second true. Null or any other value (e.g. 2) sends null and leaves shared state
    // untouched.
    if (wifiEnabled == null || wifiEnabled != WifiManager.WIFI_STATE_DISABLED) {
        if (wifiEnabled == null || wifiEnabled != WifiManager.WIFI_STATE_ENABLED) {
            // invalid/intermediate state
            processor.logger.warnWithThrowable(
                "Meaningless Wifi enable status, refused to process!",
                null as Throwable?
            )
            channel.complete(null)
            return
        } else {
            enabled = true     // Wi-Fi enabled
        }
    } else {
        enabled = false    // Wi-Fi disabled
    }

    // Both branches above assign enabled before the copy is taken.
    synchronized(processor.networkInfo) {
        // Deep copy network info
        val copy = NetworkInfo2.NetworkInfoCopier.copy(processor.networkInfo)
        updateEvent.networkInfo = copy

        // Update lanInfo.isWifiEnabled
        val lanInfo = copy.lanInfo
        lanInfo.isWifiEnabled = enabled

        // Set EventType
        updateEvent.eventType = DrareLorUpdateProcessor.EventType.WIFI_STATE_CHANGED_TYPE
    }

    channel.complete(updateEvent)
}
