/*
 * Lets a suspending caller pause while a flagged P2P disconnect settles: code elsewhere sets
 * pendingDisconnect, and waitP2pDisconnected reads it and clears it.
 */
package app.nfc3

import app.di3.ServiceContainer
import app.logging.ServiceLogger
import app.peer.ForwardingConnection
import di.definition.DefinitionException
import kotlinx.coroutines.delay

object P2pDisconnectWaiter {
    /**
     * Volatile, so a flag set on one thread is visible to the coroutine that reads it.
     */
    @Volatile
    var pendingDisconnect: Boolean = false

    val accessoryRepository = lazy(AccessoryRepositoryProvider)

    // 若有待处理的断开，先等待 2 秒再清除标记
    suspend fun waitP2pDisconnected() {
        if (pendingDisconnect) {
            ServiceLogger.logFatal("NFC-P2P NfcP2pDisconnectEvent", "wait pad p2p disconnected")
            delay(2000L)
        }
        // The flag is cleared after the delay, or straight away when it was unset, so a flag set
        // again while the delay runs is also cleared.
        pendingDisconnect = false
    }

    object AccessoryRepositoryProvider : () -> ForwardingConnection {
        override fun invoke(): ForwardingConnection {
            return ServiceContainer.resolve<ForwardingConnection>()
                ?: throw DefinitionException("can not resolve class: " + ForwardingConnection::class.java.name)
        }
    }
}
