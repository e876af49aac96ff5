/*
 * Factory that logs a start message and then returns a newly constructed DetectionFeature with
 * argument 0 as its BundleRequestBase.
 */
package com.oplus.peldato.detection.core

import androidx.annotation.Keep
import detection.core.DetectionFeature
import app.dispatch.BundleBuilder
import app.dispatch.BundleRequestBase
import detection.DetectionLog

@Keep
class DetectionDispatcherFactoryImpl : BundleBuilder {

    /**
     * Unlike DetectCoreFactoryImpl, each call creates a new DetectionFeature.
     */
    override fun build(): BundleRequestBase {
        // The log is written before construction, so a failure inside the DetectionFeature
        // constructor still leaves the start entry.
        DetectionLog.logMessage(
            "DetectionDispatcherFactoryImpl",
            "DetectionDispatcherFactoryImpl, build start"
        )
        return DetectionFeature(0)
    }
}
