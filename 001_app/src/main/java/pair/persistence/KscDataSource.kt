/*
 * Declares KSC storage keyed by model and device id, plus salt and IV generation that draws on a
 * SecureRandom the caller passes in.
 */
package pair.persistence

import device3.DeviceIdentity
import java.io.Serializable
import java.security.SecureRandom

interface KscDataSource {
    suspend fun getKsc(modelId: String, deviceId: String): Serializable?
    suspend fun saveKsc(deviceId: ByteArray?, kscAlias: ByteArray?, ksc: ByteArray?, forceOverwrite: Boolean): Boolean
    suspend fun checkKscDuplicate(modelId: String, deviceId: String): Boolean
    suspend fun removeKscByDeviceId(deviceId: String)
    suspend fun removeKsc(modelId: String, deviceId: String)
    /**
     * Because the caller supplies the randomness, the salt and IV generators can share one
     * SecureRandom.
     */
    fun generateKscSalt(random: SecureRandom): ByteArray
    fun generateKscIv(random: SecureRandom): ByteArray
    suspend fun getAllKscInfos(): List<DeviceIdentity>
}
