/*
 * When the RUS configuration changes, copies the latest LAN config into the manager's config
 * store, which QoS limit checks read.
 */
package lan2

import app.logging2.ConnectionLog
import rusconfig.RusConfigType
import kotlinx.coroutines.CoroutineScope
import sysevent.SysEvent

class RusConfigChangedHandler(private val manager: LanConnectManager) : (CoroutineScope, SysEvent) -> Unit {
    override fun invoke(CoroutineScope: CoroutineScope, sysEvent: SysEvent) {
        // Event data must be a RusConfigType, or the cast throws ClassCastException; only
        // EXTEND_CONFIG and ALL_CONFIG trigger a reload.
        val type = sysEvent.data as RusConfigType
        ConnectionLog.logConnectionWarningWithTag("Lan_LanConnectManager", "lan rus changed, configType=$type")
        if (type == RusConfigType.EXTEND_CONFIG || type == RusConfigType.ALL_CONFIG) {
            val rus = manager.configService.value.getLanRusConfig()
            manager.configStore.value.copyFrom(rus)
        }
    }
}
