/*
 * Turns NFC packets into discovery events and emits them to a BleEnvironment sink. dispatchRequest
 * starts the adapter and registers this monitor as its PacketHandler, so packets arrive only after
 * that call. handlePacket, logged as a lost packet, builds an NfcLostResultEvent, and
 * dispatchPacket, logged as a received one, builds an NfcResultEvent. Both accept only versions
 * below 4 whose service name passes toNfcService; anything else is reported as a ServiceException
 * failure and nothing is emitted. getDispatchResult gives this dispatcher a score only for NFC
 * service-discovery options.
 */
package app.nfc2

import app.contract.DiscoveryClient
import app.contract.DiscoveryStrategy2
import app.contract.ErrorCode2
import app.contract.ServiceException
import app.listener2.DiscoveryOptions2
import app.log5.DiscLog
import app.service.api.ServiceDispatcher
import app.discovery.result.DiscoveryConfig
import com.oplus.peldato.discovery.adapter.nfc.AndroidNfcAdapter
import app.ble3.BleEnvironment
import nfc.DalveLia
import nfc.PacketHandler
import nfc2.NfcLostResultEvent
import nfc2.NfcResultEvent

class NfcServiceMonitor(
    eventSink: BleEnvironment, adapter: AndroidNfcAdapter
) : PacketHandler, ServiceDispatcher {
    private val eventSink: BleEnvironment = eventSink
    /**
     * The AndroidNfcAdapter passed in is kept only through the NfcScanner interface.
     */
    private val adapter: NfcScanner = adapter

    /**
     * Lost packets are accepted only for versions below 4, so versions 4 and above fail.
     */
    override fun handlePacket(packet: DalveLia) {
        DiscLog.logError("onLost: $packet")
        val event: Result<NfcLostResultEvent> =
            if (packet.version < 4) {
                // Even with a valid version, an invalid service name makes this null and causes a
                // failure below.
                val naming = packet.toNfcService()
                if (naming != null) {
                    val type = DiscoveryConfig.NfcDisc()
                    Result.success(
                        NfcLostResultEvent(
                            packet.deviceType,
                            naming,
                            packet.accountHash,
                            packet.protocolDeviceId,
                            packet.roleIntent,
                            type
                        )
                    )
                } else Result.failure(
                    ServiceException(
                        ErrorCode2.INTERNAL_ERROR, "service name invalid"
                    )
                )
            } else Result.failure(
                ServiceException(
                    ErrorCode2.INTERNAL_ERROR, "nfc payload invalid"
                )
            )
        // Exactly one of this line and the next has an effect: success emits the event, failure
        // logs it.
        event.onSuccess { eventSink.emit(it) }
        event.exceptionOrNull()?.let { throwable ->
            DiscLog.reportErrorWithTag("NfcServiceMonitor", "error result, cannot consume: $throwable")
        }
    }

    /**
     * Creating and releasing this dispatcher do nothing.
     */
    override fun create() {}

    override fun dispatchPacket(packet: DalveLia) {
        DiscLog.logErrorWithTag("NfcServiceMonitor", "onReceive: $packet")
        val event: Result<NfcResultEvent> =
            if (packet.version < 4) {
                // Same checks as handlePacket; the only difference is the event type built.
                packet.toNfcService()?.let { naming ->
                    Result.success(
                        NfcResultEvent(
                            packet.deviceType,
                            naming,
                            packet.accountHash,
                            packet.protocolDeviceId,
                            packet.roleIntent,
                            DiscoveryConfig.NfcDisc()
                        )
                    )
                } ?: Result.failure(
                    ServiceException(
                        ErrorCode2.INTERNAL_ERROR, "service name invalid"
                    )
                )
            } else {
                Result.failure(
                    ServiceException(
                        ErrorCode2.INTERNAL_ERROR, "nfc payload version invalid"
                    )
                )
            }
        event.onSuccess { eventSink.emit(it) }
        event.exceptionOrNull()?.let { throwable ->
            DiscLog.reportErrorWithTag("NfcServiceMonitor", "error result, cannot consume: $throwable")
        }
    }

    override suspend fun dispatchRequest(options: DiscoveryOptions2): Result<Boolean> {
        // Each call starts the adapter and registers this monitor again; the result is
        // success(true) whatever the adapter does.
        adapter.start()
        adapter.register(this)
        return Result.success(true)
    }

    /**
     * Scores, e.g. NFC strategy with type "ServiceDiscoveryOptions" gives 99, NFC with any other
     * type gives 0, and any other strategy gives 0.
     */
    override fun getDispatchResult(options: DiscoveryOptions2): Int {
        return if (options.plan.strategy != DiscoveryStrategy2.NFC) 0 else {
            if (options.type == "ServiceDiscoveryOptions") 99 else 0
        }
    }

    /**
     * Any client is accepted.
     */
    override fun isDispatchable(client: DiscoveryClient): Boolean = true

    override fun release() {}
}
