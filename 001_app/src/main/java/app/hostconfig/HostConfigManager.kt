/*
 * Holds shared host-strategy state: a concurrent host-to-strategy map, ready and synced flags, and
 * a lazily built logger and HostConfigSource proxy from the cloud config controller.
 */
package app.hostconfig

import app.services2.ServiceLocator
import com.heytap.nearx.cloudconfig.CloudConfigCtrl
import java.util.concurrent.ConcurrentHashMap

class HostConfigManager(
    val cloudConfig: CloudConfigCtrl,
    val heyCenter: ServiceLocator,
) {
    @Volatile
    var ready = false

    // 同步标识(本地>远程>本地同步标识)
    var synced = false

    // 协议策略配置
    val hostStrategies = ConcurrentHashMap<String, String>()

    val strategyLog = LinkedHashMap<String, String>()

    // 日志记录器
    val logger = lazy { heyCenter.settings }

    // 远程配置文件加载器
    internal val configLoader = lazy {
        cloudConfig.create(HostConfigSource::class.java)
    }

}
