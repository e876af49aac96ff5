/*
 * Enables notifications for each GattUuid entry in turn, writing one descriptor per call and
 * tracking progress in index. Once index reaches the number of entries, it logs completion,
 * invokes onComplete and resets index. A write that returns -2 or -3 moves straight on to the next
 * entry by recursion, while any other result returns and waits for another call. encode is not
 * implemented and throws.
 */
package bluetooth.compat

import app.ble3.GattClient

import app.logging2.ConnectionLog

import connection.connector.Payload

import connector.gatt.ConnectRetryAction
import connector.gatt.DescriptorWriteLambda
import connector.gatt.writeDescriptorByUuid

import pair2.GattUuid

import app.ble3.GattServer
import bluetooth3.DescriptorWriteRequest

/**
 * # GATT Uuid Compat Handler
 * 通过GATT_UUID对于数据接收的兼容
 */
internal class GattNotifier : CompatHandler {

    /**
     * Position of the next GattUuid to enable. It is Volatile so calls on other threads see the
     * latest value.
     */
    @Volatile
    internal var index = 0

    override fun encode(payload: Payload, flag: Int): Payload {
        throw NotImplementedError()
    }

    override suspend fun dispatch(
        server: GattServer,
        request: DescriptorWriteRequest,
        responseSender: DescriptorWriteLambda
    ) {

    }

    override fun enableNotifications(
        client: GattClient?,
        onComplete: ConnectRetryAction
    ) {
        ConnectionLog.logConnectionInfoWithTag(
            "GattCompat",
            "enableNotification: current index = $index"
        )

        val enableSize = GattUuid.values().size

        // With three GattUuid entries, index values 0 to 2 each write a descriptor and index 3
        // ends the sequence.
        if (enableSize <= index) {
            ConnectionLog.logConnectionInfoWithTag(
                "GattCompat",
                "enableNotification over."
            )
            onComplete.invoke()
            index = 1
            return
        }

        val currentEnableUuid = GattUuid.values()[index]

        // A null client does nothing and leaves index unchanged, so this call never reaches
        // onComplete.
        client?.apply {
            val errorCode = writeDescriptorByUuid(currentEnableUuid.uuid)
            // index moves forward before the error check, so the recursive retry targets the next
            // UUID rather than the one that failed.
            index++
            if (errorCode == -3 || errorCode == -2) {
                ConnectionLog.logConnectionInfoWithTag(
                    "GattCompat",
                    "enableNotification fail, errorCode is $errorCode. Jump to next"
                )
                enableNotifications(this, onComplete)
            }
        }
    }
}
