/*
 * Sets up a secure session for a RealScpClient in a fixed order. It authenticates with the given
 * key type, signals the listener, syncs the secure config, stores the received KSC through the
 * registry's KscRepository, then hands the message to the listener. An Exception inside this
 * sequence is logged and passed to the listener's onError instead of being thrown.
 */
package scp2

import app.di3.ServiceContainer
import app.hex.hexToBytes
import connection.scp.KeyType
import connection.scp.RemoteCancelException
import di.definition.DefinitionException
import kotlinx.coroutines.CoroutineScope
import pair.persistence.KscRepository

internal class CreateSessionInternalContinuation(
    val client: RealScpClient,
    val keyType: KeyType
) {
    /**
     * create scp session
     * auth and sync required
     */
    suspend operator fun CoroutineScope.invoke() {
        // The listener is checked before the try, so this RemoteCancelException reaches the caller
        // rather than onError, which would have no target.
        val cb = client.listener ?: throw RemoteCancelException(2506, "scp callback null")
        try {
            var isOk: Boolean?

            // auth current device
            isOk = client.authenticate(keyType)
            // Both false and null from authenticate count as failure; onSecureEnabled runs only
            // after a true result.
            if (isOk != true) throw RemoteCancelException(2506, "process scps message failed")
            cb.onSecureEnabled()

            // sync scp config
            val secureMessage = client.syncSecure() ?: throw RemoteCancelException(2506, "sync secure message failed")

            // Reading value at once resolves the repository immediately, so a missing registration
            // fails before anything is saved.
            val kscRepository = lazy {
                ServiceContainer.container.registry.find(KscRepository::class.java)
                    ?: throw DefinitionException("can not resolve class: ${KscRepository::class.java.name}")
            }.value
            // The KSC is stored before onSyncSecureReceived, so the listener runs after it is persisted.
            kscRepository.saveKsc(
                deviceId = secureMessage.deviceId.hexToBytes(),
                kscAlias = secureMessage.kscAlias.toByteArray(),
                ksc = secureMessage.ksc.toByteArray(),
                deleteOldKsc = false
            )

            cb.onSyncSecureReceived(secureMessage)
        } catch (e: Exception) {
            client.logger.error(
                "something error when create session(${e.message})",
                null)
            // A RemoteCancelException keeps its own error code; any other Exception is reported
            // with 2506.
            cb.onError(
                if (e is RemoteCancelException) e.errorCode else 2506,
                e.message ?: "unknown scp error!"
            )
        }
    }

}
