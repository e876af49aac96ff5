/*
 * On screen on, picks a heartbeat interval from the session agent's network type and then starts
 * the LAN server.
 */
package lan2

import app.codec.CommonUtils
import com.oplus.peldato.connection.heartbeat.LanHeartbeat
import kotlinx.coroutines.CoroutineScope
import sysevent.SysEvent

class ScreenOnLambda(private val controller: LanServer) : (CoroutineScope, SysEvent) -> Unit {
    override fun invoke(CoroutineScope: CoroutineScope, sysEvent: SysEvent) {
        val jumper = CommonUtils.lazyInit(SessionManagerResolver).value
        val agent = jumper.agent
        // Interval 90 applies only to a cellular agent; a null or non-cellular agent gets 10.
        if (agent != null && agent.isCellular) {
            LanHeartbeat().setInterval("", 90, "SCREEN_ON: CELLULAR")
        } else {
            LanHeartbeat().setInterval("", 10, "SCREEN_ON: NO_CELLULAR")
        }
        controller.startLanServer("screen_on")
    }
}
