/*
 * NSD model-id options: zero timeout, low-power mode and the NSD model-id type are fixed, and the
 * id passed to the parent comes from the factory's createZero rather than the parent's fallback
 * lookup.
 */
package app.advertise

import app.contract.AdvertiseMode
import app.contract.DeviceType2
import app.contract.NsdAdvertiseProtocol
import app.contract.ResolvableDeviceId

class NsdModelIdAdvertiseOptions(
    val payload: ByteArray,
    val flags: Int,
) : AdvertiseOptions(
    timeoutMillis = 0,
    protocolType = AdvertiseMode.LOW_POWER,
    advType = NsdAdvertiseProtocol.ADV_PROTOCOL_TYPE_FAST_PAIR_NSD_MODEL_ID,
    resolvableDeviceId = ResolvableDeviceId.ResolvableDeviceIdFactory.createZero(),
) {
    /**
     * Fixed for every instance; callers cannot choose another device type.
     */
    val deviceType = DeviceType2.PHONE

    /** The LAN service's listening port, handed in as the second argument. */
    val port: Int get() = flags
}
