/*
 * AcLogHelper.instance() is called before its handler is used. Neither the scope nor the event
 * argument is read; only the message fields are fixed.
 */
package app.p2p.messages

import kotlinx.coroutines.CoroutineScope
import sysevent.SysEvent

/**
 * 向 [AcLogHelper] 的 handler 发送消息 109 (arg1 = 3, arg2 = 255).
 */
object GroupStatusNotifier : (CoroutineScope, SysEvent) -> Unit {
    override fun invoke(scope: CoroutineScope, event: SysEvent) {
        AcLogHelper.instance()
        val message = AcLogHelper.handler.obtainMessage(109)
        message.arg1 = 3
        message.arg2 = 255
        AcLogHelper.handler.sendMessage(message)
    }
}
