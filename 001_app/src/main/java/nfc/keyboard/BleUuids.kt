/*
 * Holds the fixed UUIDs used to find the keyboard's GATT service, its characteristics and the
 * notification-config descriptor.
 */
package nfc.keyboard

import java.util.UUID

object BleUuids {
    val serviceUuid: UUID = UUID.fromString("5768d878-b436-11ee-a506-0242ac120002")
    val writeCharacteristicUuid: UUID =
        UUID.fromString("5768da9e-b436-11ee-a506-0242ac120002")
    val readCharacteristicUuid: UUID =
        UUID.fromString("5768da9e-b436-11ee-a506-0242ac120002")
    val notifyCharacteristicUuid: UUID =
        UUID.fromString("5768dd00-b436-11ee-a506-0242ac120002")
    /**
     * Standard Client Characteristic Configuration descriptor, the same on every device.
     */
    val descriptorUuid: UUID =
        // 蓝牙规范，GATT规范主机向设备控制点写入1可以开启通知，写入2可以开启indication
        UUID.fromString("00002902-0000-1000-8000-00805f9b34fb")
    val indicateCharacteristicUuid: UUID = UUID.fromString("5768de86-b436-11ee-a506-0242ac120002")
}
