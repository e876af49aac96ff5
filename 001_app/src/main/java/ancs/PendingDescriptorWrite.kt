package ancs

import bluetooth3.BluetoothDevice2

class PendingDescriptorWrite(val connection: BluetoothDevice2, val uuid: String, val status: Int?, val payload: BluetoothFactory) {
    /**
     * Hash of a throwaway object, unrelated to this request's field values.
     */
    val hashId: String = Any().hashCode().toString()
}
