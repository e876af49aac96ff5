package app.shared

import android.bluetooth.OplusBluetoothAdapter

/** The vendor's fast insecure RFCOMM sockets (OplusBluetoothDevice's enhanced ones): the adapter that makes them. */
class FastInsecureRfcommImpl private constructor() {
    val oplusAdapter: OplusBluetoothAdapter? = OplusBluetoothAdapter.getOplusBluetoothAdapter()

    companion object {
        private val instance = FastInsecureRfcommImpl()

        @JvmStatic
        fun getInstance(): FastInsecureRfcommImpl = instance
    }
}
