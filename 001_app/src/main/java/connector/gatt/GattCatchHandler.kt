/*
 * Error action for a flow collector: it keeps the latest thrown cause in exception and logs it,
 * and it neither rethrows nor emits anything.
 */
package connector.gatt

import kotlinx.coroutines.flow.FlowCollector
import app.logging2.ConnectionLog

/**
 * 拦截gatt回调消息流的异常并打印异常信息
 */
@ConsistentCopyVisibility
internal data class GattCatchHandler(private var exception: Throwable? = null) {
    suspend operator fun FlowCollector<*>.invoke(cause: Throwable) {
        exception = cause
        ConnectionLog.logConnectionErrorWithTag("GattClient", "gattCallbackMsgFlow catch exception, ex=$exception")
    }
}
