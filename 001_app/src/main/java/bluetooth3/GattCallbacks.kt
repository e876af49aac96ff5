/*
 * Marker type for GATT callbacks, with a listener that is told when a callback connects or
 * disconnects.
 */
package bluetooth3

interface GattCallbacks {
    interface GattListener {
        fun onConnected(gattCallback: GattCallbacks)
        fun onDisconnected()
    }
}
