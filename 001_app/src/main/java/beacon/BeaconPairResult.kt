/*
 * Pairing outcome: success flag, optional accessory and error, and remote id bytes that default to
 * empty.
 */
package beacon

import accessory.AccessoryInfo

data class BeaconPairResult(
    val result: Boolean,
    val accessory: AccessoryInfo? = null,
    val remoteDeviceId: ByteArray = byteArrayOf(),
    val throwable: Throwable? = null
)
