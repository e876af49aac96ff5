package pair.persistence

import pair2.DeviceRole

interface AccountKeyRepository {
    /**
     * Not a suspend call, unlike removeAccountKey and saveAccountKey.
     */
    fun getAccountKeys(): ArrayList<AccountKeyInfo>
    suspend fun removeAccountKey()
    suspend fun saveAccountKey(accountKey: ByteArray, iv: ByteArray, salt: ByteArray, deviceRole: DeviceRole): Boolean
}
