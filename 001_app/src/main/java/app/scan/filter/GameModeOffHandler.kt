package app.scan.filter

import app.log5.DiscLog

/**
 * 游戏模式关闭时，重新开始自动发现
 */
class GameModeOffHandler(
    private val owner: ScanAutomaticFilter
) : () -> Unit {

    override fun invoke() {
        DiscLog.logWarningWithTag("ScanAutomaticFilter", "Game mode is closed.")
        owner.startAutoDiscovery("Close game mode")
    }
}
