/*
 * Runs a receive loop over connection events. Each event's data goes to the service, which may
 * yield a handle and a pair session. The session's type name picks a handler. When the handler
 * returns true, the paired device record is filled in and saved. The handle is released after
 * every event whose type resolves, whatever the handler returns. Events whose handling or type
 * lookup fails are skipped without a log.
 */
package app.caltavo

import cache.DeviceRecordCache
import connection.connector.ConnectionStateData as ConnectionEvent
import connection.connector.Connector
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.isActive
import pair.CodedMessage
import pair.PairSession
import pair.PairedDevice
import pair.persistence.PairedDeviceRepository
import validation.DeviceIdValidator

class ConnectorEventLoopCoroutine(
    private val channel: Channel<ConnectionEvent>,
    private val service: CaltaVoService,
    private val connector: Connector
) {
  suspend operator fun invoke(scope: CoroutineScope) {
    while (scope.isActive) {
      // receive suspends until an event arrives, so the isActive check is reached only between
      // events.
      val event: ConnectionEvent = channel.receive()
      service.logger.warn("[rx_conn_channel][" + event.hashCode() + "]recv the conn event.")
      val optPair = service.handleConnectionEvent(connector, event.data)

      if (optPair.isSuccess) {
        val (handle, pairState) = optPair.getOrThrow()
        val typeResult = service.resolveType(pairState.typeName)
        if (typeResult.isSuccess) {
          if (service.handlerOf(typeResult.getOrThrow()).handle(handle, pairState)) {
            completePair(pairState)
          }
          // The handle is released whether or not the pairing succeeded.
          handle.release()
        }
      }
    }

    service.logger.debug("[rx_conn_channel]exit the loop.")
  }

  private suspend fun completePair(pairState: PairSession) {
    val device: PairedDevice = pairState.deviceInfo
    device.sessionData = pairState.sessionData
    // A blank name or label is filled from the peer info when it is present, and otherwise stays
    // empty.
    if (device.name.isEmpty()) {
      device.name = pairState.peerInfo?.name ?: ""
    }
    if (device.label.isEmpty()) {
      device.label = pairState.peerInfo?.label ?: ""
    }

    // The resolved address is set only when the cache knows the device's address; otherwise the
    // earlier value stays.
    val addr: String? = DeviceRecordCache.getInstance().resolve(device.address)
    if (addr != null) {
      device.resolvedAddress = addr
    }

    DeviceIdValidator.check(
        device.deviceId,
        CodedMessage(144, "device id is not valid when pair complete, can not save in cache."))

    // The repository is fetched from the service container on each completion, through
    // PairRepositoryLambda.
    val repository = lazy(PairRepositoryLambda).value as PairedDeviceRepository
    service.logger.warn("save paired info: ${pairState.deviceInfo}")
    repository.save(pairState.deviceInfo)
  }
}
