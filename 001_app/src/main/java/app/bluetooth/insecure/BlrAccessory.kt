package app.bluetooth.insecure

import app.accessory.AccessoryInfo

/**
 * write and attach accept only this subtype; any other DeviceInfo2 is rejected.
 */
class BlrAccessory(address: String, flags: Int, socketType: Int) : AccessoryInfo(address, flags, socketType) {
}
