/*
 * Subscribes to the GATT server's callback message flow and routes each message by type to the
 * server's handlers. Messages pass through FilteredFlowCollector before reaching
 * CallbackMessageEmitter, and collection suspends until the flow ends.
 */
package connector.gatt

import gattserver.GattMessageData
import gattserver.GattMessageType
import gattserver.GattServerResponseData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.FlowCollector
import bluetooth3.BluetoothDevice2
import util.AddressFormatter

internal class CallbackMessageCollector(private val server: GattServer) {
    /**
     * If messageFlow is null, the safe call skips collect and this returns at once.
     */
    suspend fun collect(scope: CoroutineScope) {

        // 这就是订阅，收集事件
        server.messageFlow?.collect(
            FilteredFlowCollector(
                CallbackMessageEmitter(server)
            )
        )

    }


    /**
     * Each message type goes to exactly one branch; unmatched types are logged as warnings and
     * otherwise ignored.
     */
    class CallbackMessageEmitter(private val server: GattServer) :
        FlowCollector<GattMessageData> {
        override suspend fun emit(value: GattMessageData) {
            server.logger.info("received msg=${value.msgType}, state=${value.arg}")

            when (value.msgType) {
                GattMessageType.MSG_MTU_CHANGED -> {
                    // The MTU branch casts data to BluetoothDevice2 and only logs the new MTU held
                    // in arg; any other data type throws ClassCastException.
                    val device = value.data as BluetoothDevice2

                    server.logger.info(
                        "received mtu change, mtu= ${value.arg}, devAddress: ${
                            AddressFormatter.format(device.getAddress())
                        }"
                    )
                }



                GattMessageType.MSG_CONNECTION_STATE_CHANGED -> {
                    ConnectionStateHandler(server, value).handle()
                }
                GattMessageType.MSG_ON_DESCRIPTOR_WRITE -> {
                    server.descriptorWriteHandler(value)
                }
                GattMessageType.MSG_SERVICE_ADD -> {
                    // A new ServiceAddCoroutine is built for each service-add message and invoked
                    // with it.
                    ServiceAddCoroutine(server)(value)
                }
                GattMessageType.MSG_SEND_RESPONSE -> {
                    // The payload must be a GattServerResponseData, else the cast throws; it is
                    // sent with 0 as the second argument.
                    server.sendResponse((value.data as GattServerResponseData), 0)
                }
                else -> {
                    server.logger.warn("No handle received msg! msgType = ${value.msgType}")
                }
            }
        }
    }
}
