/*
 * Models how a discovered device can be reached: by LAN address and port, by BLE or classic
 * Bluetooth address, by NSD address, port and service type, or not at all. Each variant renders
 * itself through describe() for logging.
 */
package app.discovery.result

import encoding.maskLeadingHalf

sealed interface ConnMetadata {
    fun describe(): String

    object EmptyConnMetadata : ConnMetadata {
        override fun describe(): String = "EmptyConnMetadata{}"
    }

    data class LanConn(
        val address: String,
        val port: Int,
    ) : ConnMetadata {
        val sockAddress: String = "$address:$port"

        override fun describe(): String = "LanConn{sockAddress=${sockAddress.maskLeadingHalf()}}"
    }

    data class BleConn(
        val address: String,
    ) : ConnMetadata {
        override fun describe(): String = "BleConn{address=${address.maskLeadingHalf()}}"
    }

    data class BluetoothConn(
        val address: String,
    ) : ConnMetadata {
        override fun describe(): String = "BluetoothConn{address=${address.maskLeadingHalf()}}"
    }

    data class NsdConn(
        val address: String,
        val port: Int,
        val serviceType: String,
    ) : ConnMetadata {
        /**
         * Unlike the other variants, the address is printed without maskLeadingHalf and the port
         * is left out.
         */
        override fun describe(): String = "NsdConn{ipAddress=$address, serviceType=$serviceType}"
    }
}
