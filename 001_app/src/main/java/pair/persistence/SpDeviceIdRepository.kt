package pair.persistence

import pair2.DeviceRole

interface SpDeviceIdRepository {
    fun clear()
    fun getSpDeviceIds(): ArrayList<SpDeviceIdInfo>
    fun getDeviceIdFilterInfos(): List<DeviceIdFilterInfo>
    fun filterSpDeviceIds(spDeviceIds: List<SpDeviceIdInfo>): ArrayList<SpDeviceIdInfo>
    fun deriveKey(accountKey: ByteArray, salt: ByteArray): ByteArray
    fun getSpDeviceIdKey(): ByteArray
    /**
     * Stored with an iv and salt like saveAccountKey, but with no success flag.
     */
    fun saveSpDeviceId(spDeviceId: ByteArray, iv: ByteArray, salt: ByteArray, deviceRole: DeviceRole)
}
