/*
 * Sets up key-based pairing. isAcceptable picks a key generator from the session's trigger code,
 * writes the generated key and iv into the session's pair step and prepares the target connector.
 * handleMessage then routes incoming payloads to that generator, so isAcceptable must run first;
 * otherwise messages are only logged and dropped.
 */
package pairing

import app.logging2.ConnectionLog
import app.logging2.TaggedLogger
import app.pair.error.PairPayloadError
import connection.connector.Connector2
import connection.connector.Payload2
import connector.RealConnectorFactory as ConnectorFactory
import pair.keygenerator.AccountKeyGenerator
import pair.keygenerator.CryptographyGenerator
import pair.keygenerator.FenbeDexGenerator
import pair.keygenerator.PresetKeyGenerator
import pair.keygenerator.UKey2Handler
import pair2.DeviceRole
import pair2.PairRequest
import pair2.PairingCallback
import pair2.PairingRequest

class KeyBasedImpl(
    private val transport: Connector2,
    private val session: PairRequest,
) : PairingRequest {
    private var role: DeviceRole = DeviceRole.SEEKER
    private var generator: PairingCallback? = null
    private val logger = TaggedLogger("CaltaVo[svc_fp]", "KeyBasedImpl")

    override suspend fun handleMessage(response: Payload2) {
        if (generator == null) {
            ConnectionLog.logConnectionWarningTagged("KeyBasedImpl", "current generator is null!")
        }
        generator?.onPayloadReceive(response)
    }

    override suspend fun isAcceptable(role: DeviceRole): Boolean {
        this.role = role
        logger.debug("generateSharedSecret, keyBasedType:${session.triggerCode}")
        // Trigger codes 2, 3 and 4 share one handler, and any unlisted code throws a
        // PairPayloadError rather than returning false.
        val keyGenerator: PairingCallback = when (session.triggerCode) {
            1 -> PresetKeyGenerator(transport, this.role, session)
            2, 3, 4 -> UKey2Handler(transport, this.role, session)
            8 -> AccountKeyGenerator(transport, this.role, session)
            16 -> CryptographyGenerator(transport, this.role, session)
            64 -> FenbeDexGenerator(transport, this.role, session)
            else -> throw PairPayloadError(3, 1, null)
        }
        generator = keyGenerator

        val step = keyGenerator.generateKey()
        // Setting the step is what makes the session count as encrypted, and it supplies the key
        // and iv used for decryption.
        session.pairStep = step
        logger.warn("generated shared secret[${session.hashCode()}] : iv(${step.extraBytes.size}), key(${step.bytes.size})")
        session.targetConnector = ConnectorFactory().createConnector(session.pairConnectorType)
        return true
    }

    /**
     * Seekers time out after 20 seconds and every other role after 30, based on the role last
     * passed to isAcceptable.
     */
    override fun getTimeout(): Long =
        if (role == DeviceRole.SEEKER) 20_000 else 30_000
}
