/*
 * Function object returning an id's masked address, so the shared instance can serve as a
 * joinToString transform.
 */
package app.advertising.core

import app.contract.ResolvableDeviceId

/**
 * Formats a [ResolvableDeviceId] for logging.
 */
internal class ResolvableIdFormatter2 : (ResolvableDeviceId) -> CharSequence {

    override fun invoke(deviceId: ResolvableDeviceId): CharSequence {
        return deviceId.maskedAddress
    }

    companion object {
        val instance = ResolvableIdFormatter2()
    }
}
