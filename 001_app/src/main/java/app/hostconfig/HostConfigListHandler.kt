/*
 * Merges a fetched list of host entries into the manager's host-to-strategy map and logs the
 * result. When the manager's synced flag is set, it also triggers a cloud update check. An empty
 * list changes nothing.
 */
package app.hostconfig

import com.heytap.ipswitcher.config.HostEntity

// 云>本地ip协议配置
internal class HostConfigListHandler(val manager: HostConfigManager) :
    (List<HostEntity>) -> Unit {
    override fun invoke(value: List<HostEntity>) {
        if (value.isNotEmpty()) {
            value.forEach {
                // A later entry for the same host overwrites the earlier value, and hosts absent
                // from the list keep their old strategy.
                manager.hostStrategies[it.host] = it.strategy
            }
            manager.logger.value.debug(
                "HostConfigManager",
                "list of strategy is ${manager.hostStrategies}"
            )
            // After a non-empty merge this clears synced and calls cloudConfig.checkUpdate(false).
            if (manager.synced) {
                if (manager.hostStrategies.isNullOrEmpty()) {
                    manager.synced = true
                } else {
                    manager.logger.value.log(
                        "HostConfigManager",
                        "sync local hosts ip strategy.."
                    )
                    // Clearing synced before the check means later lists skip it until synced is
                    // set again.
                    manager.synced = false
                    manager.cloudConfig.checkUpdate(false)
                }
            }
        }
    }
}
