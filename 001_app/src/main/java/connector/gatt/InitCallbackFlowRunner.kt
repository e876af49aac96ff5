/*
 * Runs inside a callback-flow producer to link the GATT server's callbacks to its message channel.
 * It installs a stop action that closes the channel and wraps the channel in the server's
 * callback. It then completes the callback deferred and suspends until the channel closes, when
 * server resources are released.
 */
package connector.gatt

import gattserver.GattMessageData
import gattserver.GattServerCallback
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.channels.onFailure

internal class InitCallbackFlowRunner(private val server: GattServer) {
    suspend fun run(producerScope: ProducerScope<GattMessageData>) {
        server.stopAction = CloseFlowAction(server, producerScope)

        val callbackDataSender = CallbackDataSender(server, producerScope)

        server.gattServerCallback = GattServerCallback(callbackDataSender)

        // stopAction and gattServerCallback are both set before the deferred completes, so code
        // awaiting it gets a wired callback; the !! relies on the assignment just above.
        server.callbackDeferred.complete(server.gattServerCallback!!)

        // 事件发送端挂起，知道上面close方法执行，最后掉用producerScope.close()才结束
        producerScope.awaitClose(ReleaseResourcesAction(server))
    }

    class CloseFlowAction(
        private val server: GattServer,
        private val producerScope: ProducerScope<GattMessageData>
    ) : () -> Unit {
        override fun invoke() {
            // Cancels the deferred only if nothing completed it yet; closing the channel then
            // resumes awaitClose, which runs ReleaseResourcesAction.
            if (server.callbackDeferred.isActive) {
                server.callbackDeferred.cancel(null)
            }
            producerScope.close(null)
        }
    }

    class ReleaseResourcesAction(private val server: GattServer) : () -> Unit {
        override fun invoke() {
            server.logger.debug(
                "gattCallbackMsgFlow closed, start release resources."
            )
            server.logger.debug("release resources, close gattServer.")
            server.closeGattServer()

            // 取消scope里所有子任务
            server.scope.coroutineContext.cancelChildren(null)

            server.gattServerCallback = null
            server.messageFlow = null

            server.gattService = null

            // Resetting stopAction to NoOpAction means a later stop call no longer reaches this
            // closed producer.
            server.stopAction = NoOpAction
        }
    }


    class CallbackDataSender(
        private val server: GattServer,
        private val producerScope: ProducerScope<GattMessageData>
    ) : (GattMessageData) -> Unit {
        override fun invoke(data: GattMessageData) {
            server.logger.info(
                "callback data with: $data"
            )

            // trySend never suspends; when the channel is full or closed the message is dropped
            // and only an error is logged.
            producerScope.trySend(data).onFailure { ex ->
                val errMessage = "trySend msg fail, msgType=${data.msgType}, ex=${ex?.message}"
                server.logger.error(errMessage, null)
            }
        }
    }
}
