/*
 * Same as GroupStatusNotifier except that arg1 is 4. The scope and event arguments are not read,
 * and AcLogHelper.instance() runs before its handler is used.
 */
package app.p2p.messages

import kotlinx.coroutines.CoroutineScope
import sysevent.SysEvent

/**
 * 向 [AcLogHelper] 的 handler 发送消息 109 (arg1 = 4, arg2 = 255).
 */
object SearchStatusNotifier : (CoroutineScope, SysEvent) -> Unit {
    override fun invoke(scope: CoroutineScope, event: SysEvent) {
        AcLogHelper.instance()
        val message = AcLogHelper.handler.obtainMessage(109)
        message.arg1 = 4
        message.arg2 = 255
        AcLogHelper.handler.sendMessage(message)
    }
}
