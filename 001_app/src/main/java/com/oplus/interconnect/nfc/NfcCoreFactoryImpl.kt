/*
 * Exposes NfcCoreImpl as the DeviceInfoProvider, returning that object itself on each build rather
 * than constructing one.
 */
package com.oplus.interconnect.nfc

import androidx.annotation.Keep
import app.device.DeviceInfoProvider
import app.device.DeviceInfoProviderBuilder
import nfc.connect.NfcCoreImpl

@Keep
internal class NfcCoreFactoryImpl : DeviceInfoProviderBuilder {
    override fun build(): DeviceInfoProvider = NfcCoreImpl
}
