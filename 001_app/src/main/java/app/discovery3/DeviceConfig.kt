package app.discovery3

import app.advertise.ByteArrayIdentifier
import app.advertise.ByteCodeHolder
import app.advertise.ByteFlagHolder
import app.advertise.ByteIdHolder
import app.advertise.ByteTypeHolder
import app.contract.DeviceIdHolder
import app.contract.DeviceType2
import app.contract.ModelId

/**
 * A senseless device as it was found: the advertisement fields of one result, saved with it and
 * handed to the discovery callbacks. Readers name the same fields in their own terms (the account
 * digest is also the account identifier, the advertising id byte is the account status flag), so
 * those names read the fields the constructor takes.
 */
class DeviceConfig(
    val deviceType: DeviceType2,
    val deviceKey: String,
    val deviceName: String,
    val modelId: ModelId,
    val connectable: Boolean,
    val txPower: Int,
    val advertisingId: ByteFlagHolder,
    val advertisingFlags: ByteIdHolder,
    val advertisingCode: ByteCodeHolder,
    val bleIdentifier: ByteArrayIdentifier,
    val advertisingType: ByteTypeHolder,
    val paired: Boolean,
    val rfcommPort: Int,
    val identifier: DeviceIdHolder = DeviceIdHolder(ByteArray(4)),
    val isVirtual: Boolean = false,
) {
    /** The temporary id of a found device is its discovery key. */
    val tempId: String get() = deviceKey
    val protocolDeviceId: String get() = deviceKey
    val displayName: String get() = deviceName
    val name: String get() = deviceName
    val socketPort: Int get() = rfcommPort
    val isPinned: Boolean get() = paired

    /** The protocol version the device advertises in its 4-byte identifier. */
    val protocolVersion: Int get() = identifier.protocolVersion
    val modelHolder: DeviceIdHolder get() = DeviceIdHolder(modelId.getBytes())

    val senselessSwitch: ByteIdHolder get() = advertisingFlags
    val senselessAccountFlag: ByteFlagHolder get() = advertisingId
    val statusHolder: ByteFlagHolder get() = advertisingId
    val accountDigest: ByteArrayIdentifier get() = bleIdentifier
    val accountIdentifier: ByteArrayIdentifier get() = bleIdentifier
    val accountVersion: ByteCodeHolder get() = advertisingCode
    val flagHolder: ByteCodeHolder get() = advertisingCode
    val senselessDeviceId: ByteTypeHolder get() = advertisingType
    val secondaryId: ByteArrayIdentifier get() = ByteArrayIdentifier(byteArrayOf(advertisingType.value))

}
