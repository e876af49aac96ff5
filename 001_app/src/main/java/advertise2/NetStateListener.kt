/*
 * Receives per-interface availability, with an optional address, and enabled-state changes.
 */
package advertise2

import app.contract.DeviceAddress
import com.oplus.pantaconnect.discovery.core.model.NetInterfaceType

interface NetStateListener {
    fun onAvailable(nif: NetInterfaceType, address: DeviceAddress?)
    fun onEnabledChanged(nif: NetInterfaceType, enabled: Boolean)
}
