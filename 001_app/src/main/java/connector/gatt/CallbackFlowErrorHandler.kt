/*
 * Logs the failure of the GATT callback message flow; it neither emits to the collector nor
 * rethrows the cause.
 */
package connector.gatt

import gattserver.GattMessageData
import kotlinx.coroutines.flow.FlowCollector

internal class CallbackFlowErrorHandler(private val server: GattServer) {
    suspend fun handle(collector: FlowCollector<GattMessageData>, cause: Throwable) {
        val errMessage =
            "gattCallbackMsgFlow catch fail, ex=${cause.message}"
        server.logger.error(errMessage, null)
    }
}
