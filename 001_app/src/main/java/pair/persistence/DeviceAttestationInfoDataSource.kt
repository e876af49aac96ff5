package pair.persistence

import attestation.DeviceAttestationInfo
import java.security.KeyPair
import app.pair.error.PairSetupError as KeyPairException
import sigma.SigmaHandshake

interface DeviceAttestationInfoDataSource {
    /**
     * Failures come back in the Result; DeviceAttestationInfoRepository rethrows them.
     */
    suspend fun getAttestationInfo(deviceId: String): Result<SigmaHandshake>
    suspend fun saveDeviceAttestationInfo(deviceAttestationInfo: DeviceAttestationInfo)
    suspend fun removeDeviceAttestationInfo(deviceId: String)
    suspend fun verifyDeviceAttestationInfo(deviceId: String): Boolean

    /**
     * Makes a new key pair in the key store under the alias. Blocking and not suspend; callers
     * must handle KeyPairException.
     */
    @Throws(KeyPairException::class)
    fun generateKeyPair(alias: String): KeyPair
}
