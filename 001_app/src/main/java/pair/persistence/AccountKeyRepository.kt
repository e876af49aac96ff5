package pair.persistence

import pair2.DeviceRole

interface AccountKeyRepository {
    /**
     * Not a suspend call, unlike removeAccountKey and saveAccountKey.
     */
    fun getAccountKeys(): ArrayList<AccountKeyInfo>
    suspend fun removeAccountKey()
    suspend fun saveAccountKey(modelId: ByteArray, deviceId: ByteArray, pairCode: ByteArray, pairWith: DeviceRole): Boolean
}
