/*
 * On a quick device switch off, logs at error level, stops the owner's connect server and then
 * releases its connect manager.
 */
package app.ophone.pairing

import kotlinx.coroutines.CoroutineScope
import sysevent.SysEvent

class QuickDeviceSwitchOffAction(private val owner: OPhoneConnectServiceImpl) : Function2<CoroutineScope, SysEvent, Unit> {
    override fun invoke(
        coroutineScope: CoroutineScope,
        sysEvent: SysEvent
    ) {
        owner.logger.error("quick device switch off")
        owner.stopConnectServer()
        owner.connectManager.release()
    }
}
