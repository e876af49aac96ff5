/*
 * On screen off, sets the heartbeat interval to 600 on a new LanHeartbeat, with an empty first
 * argument and the tag SCREEN_OFF.
 */
package lan2

import com.oplus.peldato.connection.heartbeat.LanHeartbeat
import kotlinx.coroutines.CoroutineScope
import sysevent.SysEvent

object ScreenOffHeartbeatLambda : (CoroutineScope, SysEvent) -> Unit {
    override fun invoke(CoroutineScope: CoroutineScope, sysEvent: SysEvent) {
        LanHeartbeat().setInterval("", 600, "SCREEN_OFF")
    }
}
