/*
 * On any event, reads isLoggedIn from the scheduler's gateway, resolving it on first use, and
 * hands that boolean to onEnabledChanged.
 */
package connection.disc

import kotlinx.coroutines.CoroutineScope
import sysevent.SysEvent

/**
 * 收到事件时，以账号登录状态通知 [DeviceDiscScheduler2.onEnabledChanged]。
 */
internal class ConnectedDeviceFeatureHandler(
    private val scheduler: DeviceDiscScheduler2
) : (CoroutineScope, SysEvent) -> Unit {
    override fun invoke(scope: CoroutineScope, event: SysEvent) {
        scheduler.onEnabledChanged.invoke(scheduler.gateway.value.isLoggedIn)
    }
}
