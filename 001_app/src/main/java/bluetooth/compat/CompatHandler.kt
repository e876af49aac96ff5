/*
 * Sets the shared contract for compatibility handlers: encode frames an outgoing payload for a
 * version flag, dispatch takes a descriptor write request with a sender for its response, and
 * enableNotifications takes a client and a completion callback.
 */
package bluetooth.compat

import connection.connector.Payload

import app.ble3.GattClient
import app.ble3.GattServer

import bluetooth3.DescriptorWriteRequest

import connector.gatt.ConnectRetryAction
import connector.gatt.DescriptorWriteLambda

interface CompatHandler {

    // dispatch data
    fun encode(payload: Payload, flag: Int): Payload

    suspend fun dispatch(server: GattServer, request: DescriptorWriteRequest, responseSender: DescriptorWriteLambda)

    // use for enable notification

    fun enableNotifications(client: GattClient?, onComplete: ConnectRetryAction)
}
