/*
 * Logs the filter's autoScanActive flag next to the settings delegate's isCompressionEnabled()
 * result, resolving SystemSettingsReader through ScanPluginResolver.
 */
package app.scan.filter

import app.codec.CommonUtils
import app.log5.DiscLog
import peldato.config.SystemSettingsReader

class DozeStatusLogLambda(private val filter: ScanAutomaticFilter) : () -> Unit {
    override fun invoke() {
        val config = (CommonUtils.lazyInit(ScanPluginResolver).value as SystemSettingsReader).delegate
        val statusResult = config?.let { runCatching { it.isCompressionEnabled() } }
            ?: Result.failure(IllegalStateException("get current deepSleep status failed, delegate is null"))
        // A missing delegate and a thrown exception both end as a failure here, which is then
        // logged as false.
        val currentDeepSleepStatus = statusResult.getOrDefault(false)

        DiscLog.logErrorWithTag(
            "ScanAutomaticFilter",
            "Whether in Doze mode: ${filter.autoScanActive}, Whether currentDeepSleepStatus is Active: $currentDeepSleepStatus"
        )
    }
}
