/*
 * On screen on, sets ScanLazyHolder.dozing true for PluginScanFilter. When the settings delegate
 * exists and reports Wi-Fi-only, it starts automatic discovery in a coroutine on the owner's
 * scope.
 */
package app.scan.filter

import app.log5.DiscLog
import kotlinx.coroutines.launch
import peldato.config.SystemSettingsReader

/**
 * 亮屏时记录状态，配置开启时启动扫描
 */
internal class ScreenOnHandler(
    private val owner: ScanAutomaticFilter
) : () -> Unit {

    override fun invoke() {
        DiscLog.logWarningWithTag(TAG, "Screen on")
        ScanLazyHolder.dozing = true
        // Reads the shared scanLazy outside runCatching, so any resolve or cast exception reaches
        // the caller of invoke.
        val config = (ScanLazyHolder.scanLazy.value as SystemSettingsReader).delegate
        if (config != null && config.isWifiOnly()) {
            owner.scope.launch {
                owner.startAutoDiscovery("ScreenOn+SeamlessAudio", true)
            }
        }
    }

    private companion object {
        const val TAG = "ScanAutomaticFilter"
    }
}
