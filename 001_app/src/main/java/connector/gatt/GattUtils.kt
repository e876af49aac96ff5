/*
 * Turns on notification for a characteristic of the fixed service and writes the
 * notification-enable value to its client config descriptor, returning a status code.
 */
package connector.gatt

import app.ble3.GattClient as IBluetoothGatt
import bluetooth3.BluetoothBuilder
import bluetooth3.BluetoothBuilderResolverB as BluetoothBuilderResolver
import pair2.BleUuids
import java.util.UUID

/**
 * 打开特征通知并写入对应的descriptor
 */
internal fun IBluetoothGatt.writeDescriptorByUuid(characteristicUuid: UUID): Int {
    // Codes: -2 when the service or characteristic is missing, -3 when the descriptor is missing,
    // -1 when enabling notification fails, and otherwise the result of the write.
    val service = getService(BleUuids.serviceUuid) ?: return -2
    val characteristic = service.getCharacteristic(characteristicUuid) ?: return -2
    val descriptor = characteristic.getDescriptor(BleUuids.clientConfigUuid) ?: return -3
    val result = setCharacteristicNotification(characteristic)
    return if (result) {
        writeDescriptor(
            descriptor,
            (lazy(BluetoothBuilderResolver).value as BluetoothBuilder).buildBluetoothConstants().enableNotificationValue()
        )
    } else -1
}
