package pair2

import java.util.UUID

/**
 * The characteristics of the pairing GATT service (BleUuids.serviceUuid), one per pairing phase,
 * in the order the server adds them. The first is the one whose descriptor writes announce a
 * connection; notifications are enabled from the second on.
 */
enum class GattUuid(private val shortUuid: Int) {
    PHASE_INITIALIZATION(0x3001),
    PHASE_ACCOUNT_KEY(0x3002);

    val uuid: UUID = UUID.fromString(String.format("0000%04x-0000-1000-8000-00805f9b34fb", shortUuid))

    /** The 16-bit value that this phase's UUID carries. */
    fun code(): Int = shortUuid
}
