/*
 * Builds the ACK frame for one databus transaction and returns null if Frame.create fails. Message
 * type 1 is the type DataBusSessionListener handles as an ack and clears by its transactionId.
 */
package databus

import datatrans.logging.DatatransLog
import protocol.message.Frame

object DataBusMessageFactory {
    private val TAG = "DataBusProtocolParser"

    fun createAckMessage(transactionId: Int, accessoryId: Long): Frame? {
        DatatransLog.debugWithTag(TAG, "databus write(ACK): 1; $transactionId")

        val dataBusMsg = Frame.create(3, accessoryId, 8)
        if (dataBusMsg == null) {
            DatatransLog.errorWithTag(TAG, "Failed to create dataBus Meg for accessory: $accessoryId")
            return null
        }

        dataBusMsg.messageType = 1
        dataBusMsg.channelType = 1
        dataBusMsg.transactionId = transactionId
        return dataBusMsg
    }
}
