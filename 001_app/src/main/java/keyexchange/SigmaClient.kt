package keyexchange

import app.di3.ServiceContainer
import pair.persistence.DeviceAttestationInfoRepository
import sigma.SigmaHandshake
import java.security.SecureRandom

/**
 * The seeker's side of a SIGMA authentication: the handshake kept with the peer device's
 * attestation, and the 6-byte salt its request carries.
 */
class SigmaClient {
    var sigma: SigmaHandshake? = null

    /** Takes the handshake of the peer [deviceId] from its stored attestation; null when none is stored. */
    suspend fun prepare(deviceId: String) {
        val repository = ServiceContainer.context.registry.resolve(DeviceAttestationInfoRepository::class.java)
        sigma = (repository as? DeviceAttestationInfoRepository)?.getSigma(deviceId)
    }

    fun createSalt(): Long = SecureRandom().nextLong() and 0xffffffffffffL
}
