/*
 * Callback that receives one accessory's incoming payload bytes as they arrive.
 */
package accessory

interface PayloadReceiver {
    fun onPayloadReceive(payload: ByteArray)
}
