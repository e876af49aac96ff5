/*
 * Builds a DetectionRequestDispatcher from the registry's BundleRequestBase. The request must be
 * present but need not implement DetectionFeature.
 */
package app.di2

import androidx.datastore.preferences.protobuf.SharedSteps
import app.detection.DetectionRequestDispatcher
import app.di3.ComponentRegistry
import app.dispatch.BundleRequestBase
import detection.core.DetectionFeature

object DetectionRequestDispatcherProvider : (ComponentRegistry) -> Any? {
    override fun invoke(registry: ComponentRegistry): Any {
        val resolved = registry.container.resolve(BundleRequestBase::class.java)
        // Null or a non-BundleRequestBase value goes to SharedSteps.failMissingComponent.
        val bundleRequest: BundleRequestBase = if (resolved !is BundleRequestBase) {
            SharedSteps.failMissingComponent(BundleRequestBase::class.java, "can not get the instance: ", "[COMPONENT]")
        } else resolved

        // The safe cast yields null when the resolved request is a BundleRequestBase but not a
        // DetectionFeature. The dispatcher is still built in that case, receiving null instead of
        // failing here.
        val dispatcher = DetectionRequestDispatcher(
            bundleRequest as? DetectionFeature
        )

        return dispatcher
    }
}
