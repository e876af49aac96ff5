package connector.gatt

import gattserver.GattMessageData
import gattserver.GattServerMsgType
import gattserver.GattServerResponseData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.FlowCollector
import bluetooth3.BluetoothDevice2
import util.format

internal class CallbackMessageCollector(private val server: GattServer) {
    /**
     * If connectionStateFlow is null, the safe call skips collect and this returns at once.
     */
    suspend fun collect(scope: CoroutineScope) {

        // 这就是订阅，收集事件
        server.connectionStateFlow?.c.collect(
            FilteredFlowCollector(
                CallbackMessageEmitter(server)
            )
        )

    }


    class CallbackMessageEmitter(private val server: GattServer) :
        FlowCollector<GattMessageData> {
        override suspend fun emit(value: GattMessageData) {
            with(server.logger) {
                this.info { "received msg=${value.msgType}, state=${value.arg}" }
            }

            // Only connection, descriptor, service-state and response messages are handled; MTU
            // changes are only logged, other types warn.
            when (value.msgType) {
                GattServerMsgType.CALLBACK_ON_MTU_SET -> {
                    // Throws ClassCastException if an MTU message carries anything other than a
                    // BluetoothDevice2.
                    val device = value.data as BluetoothDevice2

                    server.logger.info(
                        "received mtu change, mtu= ${value.arg}, devAddress: ${
                            device.path.format
                        }"
                    )
                }



                GattServerMsgType.CALLBACK_ON_CONNECTION -> {
                    server.connectionHandler(value)
                }
                GattServerMsgType.CALLBACK_ON_DESCRIPTOR -> {
                    server.descriptorHandler(value)
                }
                GattServerMsgType.CALLBACK_SET_SERVICE_STATE -> {
                    server.stateHandler(value)
                }
                GattServerMsgType.CALLBACK_SEND_RESPONSE -> {
                    // Throws ClassCastException if the data is not a GattServerResponseData.
                    server.sendResponse((value.data as GattServerResponseData), 0)
                }
                else -> {
                    server.logger.warn(exception = null) {
                        "No handle received msg! msgType = ${value.msgType}"
                    }
                }
            }
        }
    }
}
