package ble.advertise.filter

import app.scan.filter.ScreenStateCondition

/**
 * 屏幕状态检查器: reports whether the screen is on, as the scan side's screen-off stage reads it.
 */
internal class ScreenStateChecker : AdapterStateChecker {
    override fun isAdapterEnabled() = ScreenStateCondition(1).allow()
}
