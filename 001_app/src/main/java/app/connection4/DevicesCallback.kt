package app.connection4

import com.oplus.pantaconnect.connectionservice.DisplayDevice

interface DevicesCallback {

    /**
     * Implementations must handle a null value.
     */
    fun onDevicesChanged(devices : List<DisplayDevice>, value :Int ?)

}
