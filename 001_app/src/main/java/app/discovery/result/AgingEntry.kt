/*
 * Models pending discovery records that expire after a count of aging ticks. Every subclass hands
 * the base a lifetime in milliseconds, which becomes ttlTicks; increment advances counter by one,
 * and isExpired reports when counter passes ttlTicks, while AgingChannel can set counter straight
 * past the limit. Pair, connect, link and sync entries build DiscoveredDeviceInfo requests;
 * beacon, scan, advert and secure entries build DiscoveredServiceInfo results from their
 * NamingService.
 */
package app.discovery.result

import com.oplus.pantaconnect.sdk.discovery.fusion.ScanCallbackType as ScanCallbackType2
import app.contract.CloudDiscoveryVersion as CloudDiscoveryVersion2
import app.contract.DeviceAddress
import app.contract.DeviceType2
import app.contract.IntValued
import app.contract.ModelId
import app.contract.NamingService
import app.contract.PgyClientInfo
import app.contract.ProtocolDeviceId
import app.contract.ResolvableDeviceId
import app.contract.ServiceInfo2
import app.discovery3.DeviceConfig
import app.discovery3.DiscoveredDeviceInfo
import app.discovery3.DiscoveredServiceInfo
import app.hex.bytesToHex
import app.listener2.DiscResultId
import ble.packet.ONetAbilityPublishExtension
import connection.connector.ConnectorType

/**
 * ttlTicks is floor(ttlMs / 2000) + 1, so 15000 ms gives 8, 20000 ms gives 11 and 1728000 ms gives
 * 865.
 */
sealed class AgingEntry(ttlMs: Long) {
    // number of 2000 ms aging ticks before the entry counts as expired
    val ttlTicks: Long = (ttlMs + 2000L) / 2000L
    /**
     * Starts at 0 and is a public var, so code outside increment, such as AgingChannel's handler,
     * can set it directly.
     */
    var counter: Int = 0
    fun increment() {
        counter++
    }

    /**
     * The check is strictly greater, so an entry is expired only after ttlTicks + 1 increments;
     * with 8 ticks, the ninth increment expires it.
     */
    fun isExpired(): Boolean = counter > ttlTicks

    /**
     * Fixed 15000 ms lifetime, 8 ticks.
     */
    class PendingConnect(
        val key: DiscResultId, val target: DeviceType2,
        val name: String, val connMetadata: ConnMetadata,
        val config: DiscoveryConfig, val tag: String
    ) : AgingEntry(15000L) {
        /**
         * Model text is empty and both trailing slots are null.
         */
        fun buildRequest(): DiscoveredDeviceInfo = DiscoveredDeviceInfo(
            target, key.value, name, "", config.scope, null, null
        )
    }

    /**
     * ttlMs defaults to 15000 ms, which is 8 ticks. protocolDeviceId, token, started and paired begin unset
     * or false.
     */
    class PendingPair(
        val key: DiscResultId, val target: DeviceType2,
        val name: String, ttlMs: Long = 15000L,
        val connMetadata: ConnMetadata, val config: DiscoveryConfig,
        val modelId: ModelId, val advertiseType: IntValued, val connectorType: ConnectorType,
        val resolvableDeviceId: ResolvableDeviceId, val retries: Int = 0
    ) : AgingEntry(ttlMs) {
        var protocolDeviceId: ProtocolDeviceId? = null
        var token: ONetAbilityPublishExtension? = null
        var started = false
        var paired = false
        /**
         * Unlike PendingConnect, this request carries modelId.text and the connectorType.
         */
        fun buildRequest(): DiscoveredDeviceInfo = DiscoveredDeviceInfo(
            target, key.value, name, modelId.text, config.scope, null, connectorType
        )
    }

    /**
     * Fixed 20000 ms lifetime, 11 ticks; strength is passed into the result, where PendingScan and
     * PendingAdvert pass 0.0f.
     */
    class PendingBeacon(
        val key: DiscResultId, val beacon: NamingService, val strength: Float
    ) : AgingEntry(20000L) {
        val target = DeviceType2.UNSPECIFIED
        fun buildResult(): DiscoveredServiceInfo {
            // The cast throws ClassCastException if the service info is not a ServiceInfo2; every
            // buildResult here makes the same cast.
            val si = (beacon.service.serviceInfo as ServiceInfo2).serviceName
            val hi = beacon.host; val addr = hi.address; val nType = beacon.domain.key
            val nKey = beacon.scope.scopeName; val nName = hi.displayName; val nAlias = beacon.extras
            // Public key text is empty, the signature slot is an empty array and the flags slot is
            // 0.
            return DiscoveredServiceInfo(si, addr, nType, nName, nKey, nAlias, target, "", ByteArray(0), strength, 0)
        }
    }

    /**
     * Lifetime comes from the caller; the result matches PendingBeacon's except that strength is
     * 0.0f.
     */
    class PendingScan(
        val key: DiscResultId, val beacon: NamingService,
        ttlMs: Long, val callbackType: ScanCallbackType2
    ) : AgingEntry(ttlMs) {
        fun buildResult(): DiscoveredServiceInfo {
            val si = (beacon.service.serviceInfo as ServiceInfo2).serviceName
            val hi = beacon.host; val addr = hi.address; val nType = beacon.domain.key
            val nKey = beacon.scope.scopeName; val nName = hi.displayName; val nAlias = beacon.extras
            return DiscoveredServiceInfo(si, addr, nType, nName, nKey, nAlias, DeviceType2.UNSPECIFIED, "", ByteArray(0), 0.0f, 0)
        }
    }

    /**
     * Builds the same result as PendingScan, with a caller-given lifetime.
     */
    class PendingAdvert(
        val key: DiscResultId, val beacon: NamingService, ttlMs: Long
    ) : AgingEntry(ttlMs) {
        fun buildResult(): DiscoveredServiceInfo {
            val si = (beacon.service.serviceInfo as ServiceInfo2).serviceName
            val hi = beacon.host; val addr = hi.address; val nType = beacon.domain.key
            val nKey = beacon.scope.scopeName; val nName = hi.displayName; val nAlias = beacon.extras
            return DiscoveredServiceInfo(si, addr, nType, nName, nKey, nAlias, DeviceType2.UNSPECIFIED, "", ByteArray(0), 0.0f, 0)
        }
    }

    class PendingSecure(
        val key: DiscResultId, val target: DeviceType2, val beacon: NamingService,
        val publicKey: ByteArray, val signature: ByteArray, val flags: Int
    ) : AgingEntry(20000L) {
        /**
         * Unlike the other service results, this one carries the entry's target, the public key as
         * hex text, the raw signature bytes and flags in the last slot.
         */
        fun buildResult(): DiscoveredServiceInfo {
            val si = (beacon.service.serviceInfo as ServiceInfo2).serviceName
            val hi = beacon.host; val addr = hi.address; val nType = beacon.domain.key
            val nKey = beacon.scope.scopeName; val pKeyHex = publicKey.bytesToHex()
            val flgs = flags; val nName = hi.displayName; val nAlias = beacon.extras
            return DiscoveredServiceInfo(si, addr, nType, nName, nKey, nAlias, target, pKeyHex, signature, 0.0f, flgs)
        }
    }

    /**
     * Fixed 15000 ms, 8 ticks, on its own counter, separate from the wrapped PendingPair's;
     * AgingChannel's handler selects these by the wrapped pair's config.
     */
    class PendingNsdSession(
        val key: DiscResultId,
        val request: DeviceConfig,
        val pending: PendingPair
    ) : AgingEntry(15000L)

    /**
     * Lifetime comes from the caller and deviceAddress may be null; cloudVersion is only a
     * constructor argument.
     */
    class PendingLink(
        val key: DiscResultId, val name: String,
        val target: DeviceType2, val protocolDeviceId: ProtocolDeviceId,
        val connMetadata: ConnMetadata, val config: DiscoveryConfig,
        val deviceAddress: DeviceAddress?, val tag: String,
        cloudVersion: CloudDiscoveryVersion2?, ttlMs: Long
    ) : AgingEntry(ttlMs) {
        /**
         * The model text is fixed at "000000", deviceAddress fills the slot PendingPair leaves null, and
         * the last slot is null.
         */
        fun buildRequest(): DiscoveredDeviceInfo = DiscoveredDeviceInfo(
            target, key.value, name, "000000", config.scope, deviceAddress, null
        )
    }

    /**
     * Fixed 1728000 ms lifetime, 865 ticks, about 29 minutes at 2000 ms per tick; deviceAddress
     * and cloudVersion are non-null here.
     */
    class PendingSync(
        val key: DiscResultId, val name: String,
        val target: DeviceType2, val protocolDeviceId: ProtocolDeviceId,
        val connMetadata: ConnMetadata, val config: DiscoveryConfig,
        val deviceAddress: DeviceAddress, val tag: String,
        cloudVersion: CloudDiscoveryVersion2, val clientInfo: PgyClientInfo?
    ) : AgingEntry(1728000L) {
        fun buildRequest(): DiscoveredDeviceInfo = DiscoveredDeviceInfo(
            target, key.value, name, "000000", config.scope, deviceAddress, null
        )
    }
}
