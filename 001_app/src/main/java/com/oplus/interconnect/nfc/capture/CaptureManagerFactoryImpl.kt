/*
 * Supplies the capture manager through the ConfigBuilder interface, constructing a new
 * ScreenCaptureWrapper on every build.
 */
package com.oplus.interconnect.nfc.capture

import androidx.annotation.Keep
import app.config.builder.CaptureManager
import app.config.builder.ConfigBuilder
import screencapture.ScreenCaptureWrapper

@Keep
internal class CaptureManagerFactoryImpl : ConfigBuilder {
    override fun build(): CaptureManager = ScreenCaptureWrapper()
}
