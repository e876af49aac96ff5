/*
 * When the screen turns off, logs at error level and sets the owner's fastConnect flag to false.
 */
package app.ophone.pairing

import kotlinx.coroutines.CoroutineScope
import sysevent.SysEvent

class ScreenOffAction(private val owner: OPhoneConnectServiceImpl) : Function2<CoroutineScope, SysEvent, Unit> {
    override fun invoke(
        coroutineScope: CoroutineScope,
        sysEvent: SysEvent
    ) {
        owner.logger.error("screen off")
        owner.fastConnect = false
    }
}
