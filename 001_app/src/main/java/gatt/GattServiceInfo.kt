package gatt

import attribute.GattCharacteristicInfo

/**
 * A GATT service to connect through: its UUID string, its service type and its characteristics.
 */
class GattServiceInfo(val uuid: String, val type: Int) {
    val characteristics: MutableList<GattCharacteristicInfo> = ArrayList()
}
