package app.scan

import android.os.ParcelUuid

/**
 * The Find My accessory scan's UUIDs. The code names none, so both are the Bluetooth SIG 16-bit
 * UUID assigned to the Find My network, 0xFD44, in the Bluetooth base UUID: the service the
 * accessories advertise and the service data they carry (status, product type, key part).
 */
object BleUuids {
    val SERVICE_UUID: ParcelUuid = ParcelUuid.fromString("0000fd44-0000-1000-8000-00805f9b34fb")
    val SERVICE_DATA_UUID: ParcelUuid = SERVICE_UUID
}
