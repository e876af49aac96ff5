/*
 * Holds a Bluetooth device's name, address and raw EIR bytes. The address and EIR fields are typed
 * Serializable so that the no-argument instance can carry other values.
 */
package app.blr

import utils.CommonUtils
import app.codec.CommonUtils as LazyUtils
import app.hex.ByteArrayExtKt2
import com.oplus.pantaconnect.breenoservice.ChannelServiceResolver
import java.io.Serializable
import java.util.concurrent.atomic.AtomicBoolean

class EirBluetoothDevice {
    // Without arguments these hold a lazy value and a flag instead of an address and EIR bytes.
    val deviceAddress: Serializable
    val deviceName: String
    val eirData: Serializable

    constructor() {
        deviceAddress = LazyUtils.lazyInit(ChannelServiceResolver) as Serializable
        deviceName = "ExampleVendorSync"
        eirData = AtomicBoolean(false)
    }

    fun describe(): String {
        // Precondition: the address must be a String and eirData a ByteArray. An instance from the
        // no-argument constructor fails these casts.
        return "EirBluetoothDevice{deviceName=$deviceName, address=${CommonUtils.maskString(6, deviceAddress as String)}, eirData=${ByteArrayExtKt2.bytesToHex(eirData as ByteArray)}}"
    }

    constructor(deviceName: String, deviceAddress: String, eirData: ByteArray) {
        this.deviceName = deviceName
        this.deviceAddress = deviceAddress
        this.eirData = eirData
    }
}
