package pair.persistence

import pair2.DeviceRole

interface SpDeviceIdRepository {
    fun clear()
    fun getSpDeviceIds(): ArrayList<SpDeviceIdInfo>
    fun getDeviceIdFilterInfos(): List<DeviceIdFilterInfo>
    fun filterSpDeviceIds(spDeviceIds: List<SpDeviceIdInfo>): ArrayList<SpDeviceIdInfo>
    /** Null when the two ids can't be combined. */
    fun deriveKey(accountKey: ByteArray, salt: ByteArray): ByteArray?
    fun getSpDeviceIdKey(): ByteArray
    /**
     * Stored under the model and device id like saveAccountKey, but with no success flag.
     */
    fun saveSpDeviceId(modelId: ByteArray, deviceId: ByteArray, spDeviceId: ByteArray, pairWith: DeviceRole)
}
