/*
 * Wraps an optional ConnectionEngine together with a device slot, releasing the device through
 * disconnect and reading properties through getProperty.
 */
package app.psm

import device2.DeviceInfo2

class ConnectionHandle (internal val engine: ConnectionEngine?) {
    companion object {
        /**
         * The Lazy is read at once, so every call invokes ServiceResolver again before clearing
         * connectionInfo on the resolved handle.
         */
        fun create() =
            lazy(ServiceResolver).value.apply { connectionInfo = null }
    }

    var connectionInfo: DeviceInfo2?=null

    fun release() {
        engine?.disconnect(connectionInfo)
    }

    fun lookup(key: String) : String = engine?.getProperty(key)?:""
}
