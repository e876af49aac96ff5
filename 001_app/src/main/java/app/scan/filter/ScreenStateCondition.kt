/*
 * Kind 0 allows only while no transfer is in progress; any other kind follows the feature flag.
 */
package app.scan.filter

import app.common.CommonHelper

/**
 * 按类型判断传输状态或功能开关
 */
internal class ScreenStateCondition(private val kind: Int) : PowerGate {

    override fun allow() = when (kind) {
        0 -> !ScanTransferringState.transferring.get()
        else -> CommonHelper.isFeatureEnabled()
    }
}
