/*
 * Keeps one ExistedChannelConnection per device address and feeds it the payloads of incoming
 * DataSync messages. On first access the object resolves the ListenerProxy and registers itself
 * for function id 15000. Each onMessage runs on a Default-dispatcher coroutine, which creates the
 * connection if it is absent. When the message type is 1, it hands that connection to a waiting
 * awaitDeviceConnection caller, and it then passes on the hex-decoded payload. Replies from a
 * connection go back out through the proxy's forwardError.
 */
package connector.channel

import util.AddressFormatter
import app.di3.ServiceContainer
import app.hex.bytesToHex
import app.hex.hexToBytes
import app.logging2.TaggedLogger
import app.common.AppUtils
import com.oplus.peldato.datatrans.datasync.DataSyncMessage
import datasync.DataSyncMessageListener
import datasync.ListenerProxy
import di.definition.DefinitionException
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.launch

object ExistedChannelManager : DataSyncMessageListener {

  private val logger = TaggedLogger("existed channel", "ExistedChannelManager")

  internal val scope = CoroutineScope(Dispatchers.Default)

  /**
   * The init block is the first reader, so resolution happens during object initialization;
   * without a registered ListenerProxy the DefinitionException makes the object fail to
   * initialize.
   */
  internal val dbrService by lazy {
    ServiceContainer.root.registry.resolve(ListenerProxy::class.java)
        ?: throw DefinitionException("can not resolve class: " + ListenerProxy::class.java.name)
  }

  /** Connections keyed by the device passed to [onMessageReceived]. */
  internal val channels = ConcurrentHashMap<String, ExistedChannelConnection>()

  /**
   * Holds up to three ready connections before senders suspend; each signal is taken by exactly
   * one receiver.
   */
  private val connectionSignal = Channel<ExistedChannelConnection>(3)

  /** suspend the current coroutine until a device connection is ready. */
  suspend fun awaitDeviceConnection(): ExistedChannelConnection {
    logger.debug("deferred to wait device connection.")
    // Consumes one signal, so two waiting callers need two type-1 messages.
    return connectionSignal.receive()
  }

  init {

    logger.info("init to register dbr msg callback.")
    /* 15000 is the DBR function id this listener registers for. */
    dbrService.forwardEvent(15000, this)
  }

  override fun onMessage(mac: String, dbr: DataSyncMessage) {

    logger.debug("onMessageReceived(${AddressFormatter.mask(mac)}, ${dbr.module})")

    scope.launch {

      /* use `synchronized` to avoid race. */
      synchronized(channels) {

        // The check and the insert happen under one lock, so two concurrent messages from the same
        // address create only one connection.
        if (!channels.containsKey(mac)) {

          /* connect channel established. */
          logger.info("add connection and complete the accept deferred.")
          channels[mac] =
              ExistedChannelConnection(address = mac,
                                       scope = scope,
                                       payloadSender = { feature, module, reply ->
                                         dbrService.forwardError(
                                             code = 15000,
                                             domain = feature,
                                             tag = module,
                                             message = reply.bytesToHex())
                                       })
        }
        val connection = channels[mac]

        /* A connection-type message marks this connection ready. */
        if (connection != null && dbr.type == AppUtils.byteToHex(1)) {
          // Launched separately because a suspending send cannot run inside the synchronized
          // block, and it may wait while three signals are already buffered.
          scope.launch { connectionSignal.send(connection) }
        }
      }
      // Looked up again outside the lock; a null here skips the payload instead of failing.
      val connection = channels[mac]
      when (connection) {
        null -> Unit
        else -> {
          // The payload's string form is read as hex text, so "0a0b" becomes the two bytes 0x0a
          // and 0x0b.
          connection.onPayloadReceived(dbr.payload.toString().hexToBytes())
        }
      }
    }
  }
}
