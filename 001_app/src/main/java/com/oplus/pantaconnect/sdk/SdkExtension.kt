package com.oplus.pantaconnect.sdk

import com.oplus.pantaconnect.sdk.connection.ConnectionExtension
import com.oplus.pantaconnect.sdk.discovery.DiscoveryExtension

/** The extensions that the host process installs into the SDK (PlatformInitialization.setInitSdkExtension). */
interface SdkExtension {
    val connectionExtension: ConnectionExtension

    /** The discovery extension of the given type, or null when none is registered for it. */
    fun getDiscoveryExtension(type: String): DiscoveryExtension?
}
