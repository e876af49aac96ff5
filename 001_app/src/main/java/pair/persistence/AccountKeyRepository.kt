package pair.persistence

import pair2.DeviceRole

interface AccountKeyRepository {
    /**
     * Not a suspend call, unlike loadAccountKeys and saveAccountKey.
     */
    fun getAccountKeys(): ArrayList<AccountKeyInfo>
    suspend fun loadAccountKeys()
    suspend fun saveAccountKey(modelId: ByteArray, deviceId: ByteArray, pairCode: ByteArray, pairWith: DeviceRole): Boolean
}
