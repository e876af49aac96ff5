/*
 * When the screen turns on, logs at error level and sets the owner's fastConnect flag to true.
 */
package app.ophone.pairing

import kotlinx.coroutines.CoroutineScope
import sysevent.SysEvent

class ScreenOnAction(private val owner: OPhoneConnectServiceImpl) : Function2<CoroutineScope, SysEvent, Unit> {
    override fun invoke(
        coroutineScope: CoroutineScope,
        sysEvent: SysEvent
    ) {
        owner.logger.error("screen on")
        owner.fastConnect = true
    }
}
