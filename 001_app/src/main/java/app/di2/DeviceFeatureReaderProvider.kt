/*
 * Creates a DeviceFeatureReader over the OplusFeatureConfig that the registry's container
 * resolves, building a fresh reader on every invoke call.
 */
package app.di2

import androidx.datastore.preferences.protobuf.SharedSteps
import app.di3.ComponentRegistry
import config.api.OplusFeatureConfig
import peldato.config.DeviceFeatureReader

object DeviceFeatureReaderProvider : (ComponentRegistry) -> DeviceFeatureReader {

    override operator fun invoke(registry: ComponentRegistry): DeviceFeatureReader {
        val obj = registry.container.resolve(OplusFeatureConfig::class.java)
        // The safe cast turns both "not found" and "wrong type" into null, so both are reported
        // through failMissingComponent.
        val instance = obj as? OplusFeatureConfig
        if(instance == null) {
            SharedSteps.failMissingComponent(OplusFeatureConfig::class.java, "can not get the instance: ", "[COMPONENT]")
        }
        // Should the failure call return, the !! throws NullPointerException before the
        // constructor runs.
        return DeviceFeatureReader(instance!!)
    }
}
