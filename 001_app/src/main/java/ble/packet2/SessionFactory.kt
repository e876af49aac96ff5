/*
 * Holds one of two unrelated shapes in Any-typed fields, chosen by constructor. The Context
 * shape's deviceId is a 40-entry LRU cache of AuthResult2 keyed by String, which OptionsWrapper's
 * caller check reads. The parsed-packet shape holds ids that createSession turns into an
 * ExtendedDiscoveredResult.
 */
package ble.packet2

import android.content.Context
import android.util.LruCache
import app.contract.MacAddressHash
import app.contract.ResolvableDeviceId
import app.discovery.core.ServiceHash
import app.discovery.result.ConnMetadata
import app.discovery.result.DiscoveryConfig
import auth.AuthResult2
import lan.discovery.ExtendedDiscoveredResult

class SessionFactory {

    val deviceId: Any
    val serviceHash: Any
    /**
     * Stays null in the Context shape, because only the three-argument constructor sets it.
     */
    var macHash: MacAddressHash? = null

    constructor(context: Context) {
        // At capacity 40, adding a 41st key evicts the least recently used entry.
        deviceId = LruCache<String, AuthResult2>(40)
        serviceHash = context
    }

    constructor(deviceId: ResolvableDeviceId, serviceHash: ServiceHash, macHash: MacAddressHash) {
        this.deviceId = deviceId
        this.serviceHash = serviceHash
        this.macHash = macHash
    }

    /**
     * Works only on an instance from the three-argument constructor; on the Context shape the
     * casts throw ClassCastException before the unset macHash is read.
     */
    fun createSession(
        deviceId: String,
        displayId: String,
        metadata: ConnMetadata,
        connectConfig: DiscoveryConfig
    ): ExtendedDiscoveredResult {
        return ExtendedDiscoveredResult(
            deviceKey = deviceId,
            SPSKPhone = displayId,
            deviceInfo = metadata,
            discoveryConfig = connectConfig,
            channel = this.deviceId as ResolvableDeviceId,
            endpoint = this.serviceHash as ServiceHash,
            status = this.macHash!!,
        )
    }
}
