package com.oplus.peldato.detection.core

import androidx.annotation.Keep
import detection.core.DetectionFeature
import app.di3.ServiceContainer
import app.dispatch.BundleBuilder
import app.dispatch.BundleRequestBase
import log.PantanetWatchdog

@Keep
class DetectionDispatcherFactoryImpl : BundleBuilder {

    /**
     * Unlike DetectCoreFactoryImpl, each call creates a new DetectionFeature. The log tag is
     * looked up from ServiceContainer on every call.
     */
    override fun build(): BundleRequestBase {
        PantanetWatchdog.logDebug(
            "PTC.DETECTION.${ServiceContainer.instance.tagProvider.tag()}",
            "DetectionDispatcherFactoryImpl, build start"
        )
        return DetectionFeature(0)
    }
}
