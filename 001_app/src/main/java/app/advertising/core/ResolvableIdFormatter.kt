/*
 * Returns an id's masked address; AdvertiserContainer passes the shared instance to joinToString
 * as its transform.
 */
package app.advertising.core

import app.contract.ResolvableDeviceId

/**
 * Formats a [ResolvableDeviceId] for logging.
 */
internal class ResolvableIdFormatter : (ResolvableDeviceId) -> CharSequence {

    override fun invoke(deviceId: ResolvableDeviceId): CharSequence {
        return deviceId.maskedAddress
    }

    companion object {
        val instance = ResolvableIdFormatter()
    }
}
