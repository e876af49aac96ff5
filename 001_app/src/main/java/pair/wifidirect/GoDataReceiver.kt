/*
 * Payload callback used on the GC side while it waits for the group owner's network details. It
 * logs each incoming envelope type. For type 11 it converts the WifiConfig body into P2pGoData and
 * resumes the waiting coroutine.
 */
package pair.wifidirect

import connection.connector.P2pGoData
import app.device5.MessageEnvelope as TypedMessage
import connection.scp.WifiConfig
import coroutine.ext.resumeSafely
import kotlinx.coroutines.CancellableContinuation

internal class GoDataReceiver(
    private val continuation: CancellableContinuation<P2pGoData>
) : (ByteArray) -> Unit {
    override fun invoke(bs: ByteArray) {
        TypedMessage.parseFrom(bs).also {
            logger.info("receive go data(${it.msgType})")
        }.also {
            // Other types are logged but otherwise ignored, so the wait goes on.
            when (it.msgType) {
                11 -> {
                    val goData = WifiConfig.parseFrom(it.data).run {
                        P2pGoData(
                            isValid = isValid,
                            networkName = networkName,
                            passphrase = passphrase,
                            operatingFreq = operatingFreq,
                        )
                    }
                    continuation.resumeSafely(goData)
                }
            }
        }
    }
}
