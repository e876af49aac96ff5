package app.ble3

/** The name GattWrapper, GattServiceWrapper and the callbacks give GattCharacteristicWrapper. */
typealias BluetoothGattCharacteristicWrapper = GattCharacteristicWrapper
