/*
 * Element type of responseChannel; handleNotificationSourcePacket reads only its status.
 */
package ancs

import app.ble3.GattCharacteristic
import app.ble3.GattClient

data class OnCharacteristicWriteWrapper(
    val gatt: GattClient?,
    val characteristic: GattCharacteristic,
    val status: Int,
)
