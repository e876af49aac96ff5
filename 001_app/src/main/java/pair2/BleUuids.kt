/*
 * Builds three UUIDs by writing a 16-bit value as four lowercase hex digits into a fixed template.
 * For example, 0xafaf gives 0000afaf-0000-1000-8000-00805f9b34fb.
 */
package pair2

import java.util.UUID

object BleUuids {
    val serviceUuid: UUID = UUID.fromString(String.format("0000%04x-0000-1000-8000-00805f9b34fb", 0xafaf))
    val characteristicUuid: UUID = UUID.fromString(String.format("0000%04x-0000-1000-8000-00805f9b34fb", 0x2001))
    val clientConfigUuid: UUID = UUID.fromString(String.format("0000%04x-0000-1000-8000-00805f9b34fb", 0x2902))
}
