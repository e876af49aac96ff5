/*
 * Builder that returns a new DeviceIdProvider on every build call.
 */
package com.oplus.peldato.connectionservice.ophone

import androidx.annotation.Keep
import app.builder.BuiltValue
import app.builder.ValueBuilder
import app.ophone.pairing.DeviceIdProvider

@Keep
class AppleWatchMainDeviceProviderFactoryImpl : ValueBuilder {

    override fun build(): BuiltValue {
        return DeviceIdProvider()
    }
}
