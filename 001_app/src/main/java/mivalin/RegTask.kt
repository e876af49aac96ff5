/*
 * One client's registration; it starts INACTIVE and expires after more than three missed sweeps.
 */
package mivalin

import app.contract.DiscoveryClient

/**
 * 注册任务类（带状态和失败计数）
 */
internal class RegTask(val client: DiscoveryClient, val config: BleRegConfig) {
    @Volatile
    var state: AcBaseClient = AcBaseClient.INACTIVE
    var failCount: Int = 0
    val maxFailures: Long= 3
}
