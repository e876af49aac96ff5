package app.contract

/**
 * the device key class
 */
sealed class DeviceKey(val key: String) {

    class UuidKey(key: String) : DeviceKey(key)

    /**
     * Keyed by the hex form of the device id.
     */
    class ServiceKey(val deviceId: ProtocolDeviceId) : DeviceKey(deviceId.deviceIdHex)

    class ServiceDataKey(key: String) : DeviceKey(key)

    class ManufacturerKey(key: String) : DeviceKey(key)

    class AddressKey(key: String) : DeviceKey(key)

    class NameKey(key: String) : DeviceKey(key)

    class TokenKey(key: String) : DeviceKey(key)

    /** No domain: a naming service key made with it ends in an empty domain. */
    object NoDomain : DeviceKey("")

    /**
     * Only key is compared, so different subclasses with the same string are equal, e.g.
     * UuidKey("a") equals NameKey("a").
     */
    final override fun equals(other: Any?): Boolean {
        return other != null && other is DeviceKey &&
                key == other.key
    }

    final override fun hashCode(): Int {
        return key.hashCode()
    }
}
