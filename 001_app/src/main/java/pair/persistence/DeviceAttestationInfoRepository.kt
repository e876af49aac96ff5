/*
 * Wraps an optional attestation data source and forwards every call to it; when the source is
 * null, reads give null or false and writes do nothing.
 */
package pair.persistence

import attestation.DeviceAttestationInfo
import sigma.SigmaHandshake

class DeviceAttestationInfoRepository(val repository: DeviceAttestationInfoDataSource?) {

    /**
     * A failed Result from the source is rethrown here by getOrThrow instead of becoming null.
     */
    suspend fun getSigma(deviceId: String): SigmaHandshake? = repository?.getAttestationInfo(deviceId)?.getOrThrow()

    suspend fun removeDeviceAttestationInfo(deviceId: String) {
        repository?.removeDeviceAttestationInfo(deviceId)
    }

    suspend fun saveDeviceAttestationInfo(deviceAttestationInfo: DeviceAttestationInfo) {
        repository?.saveDeviceAttestationInfo(deviceAttestationInfo)
    }

    suspend fun verifyDeviceAttestationInfo(deviceId: String): Boolean =
        repository?.verifyDeviceAttestationInfo(deviceId) ?: false
}
