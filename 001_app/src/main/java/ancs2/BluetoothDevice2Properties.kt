package ancs2

import bluetooth3.BluetoothDevice2

// The watcher's loggers read the device's getters in property form.
internal val BluetoothDevice2.address: String get() = getAddress()
internal val BluetoothDevice2.name: String? get() = getName()
internal val BluetoothDevice2.rssi: Int get() = getRssi()
