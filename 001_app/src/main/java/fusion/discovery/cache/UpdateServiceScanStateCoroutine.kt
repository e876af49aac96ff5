/*
 * Sets a service's pause-scan flag to the inverse of enabled, so enabling the scan clears the
 * pause. Any exception is passed to DiscLog with its throwable and is not rethrown to the caller.
 */
package fusion.discovery.cache

import app.log5.DiscLog
import com.oplus.pantaconnect.discovery.fusionprovider.FusionProvider

internal suspend fun updateServiceScanStateCoroutine(provider: FusionProvider, publishId: String, enabled: Boolean) {
    try {
        // When enabled=true (开启), pause=false. When enabled=false (关闭), pause=true.
        provider.updateServicePauseScanFlag(publishId, !enabled)
    } catch (e: Exception) {
        DiscLog.reportErrorWithThrowable("FusionProvider", "updateServiceScanState failed for serviceId=" + publishId + ": " + e.message, e)
    }
}
