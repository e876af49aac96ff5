package app.di2

import androidx.datastore.preferences.protobuf.SharedSteps
import app.di3.ComponentRegistry
import valrolin.NullSafeCallback
import valrolin.ResultCallback

/**
 * Factory object for creating instances of [NullSafeCallback].
 */
object VkComponentProvider : (ComponentRegistry) -> NullSafeCallback {
    /**
     * Resolves a `ResultCallback` from the registry and wraps it in a `NullSafeCallback`.
     *
     * @param registry The `ComponentRegistry` used to resolve the `ResultCallback`.
     *
     * @return A `NullSafeCallback` instance that wraps the resolved `ResultCallback`.
     */
    override fun invoke(registry: ComponentRegistry): NullSafeCallback {
        val create = registry.container.resolve(ResultCallback::class.java)
        // A value that is not a ResultCallback is treated like a missing one, so if SharedSteps.failMissingComponent returns,
        // NullSafeCallback receives null.
        val resultCallback = create as? ResultCallback
        if (resultCallback == null) {
            SharedSteps.failMissingComponent(ResultCallback::class.java, "can not get the instance: ", "[COMPONENT]")
        }
        return NullSafeCallback(resultCallback)
    }
}
