/*
 * Wraps the DeviceAttestationInfoDataSource resolved from the registry's container in a new
 * DeviceAttestationInfoRepository on each call. A missing source type is passed to
 * failMissingComponent.
 */
package app.di2

import androidx.datastore.preferences.protobuf.SharedSteps
import app.di3.ComponentRegistry
import pair.persistence.DeviceAttestationInfoDataSource
import pair.persistence.DeviceAttestationInfoRepository

object DeviceAttestationInfoRepositoryProvider : (ComponentRegistry) -> DeviceAttestationInfoRepository {

    override operator fun invoke(registry: ComponentRegistry): DeviceAttestationInfoRepository {
        val obj = registry.container.resolve(DeviceAttestationInfoDataSource::class.java)
        // A lookup that yields an object of a different type also becomes null here and takes the
        // failure branch.
        val instance = obj as? DeviceAttestationInfoDataSource
        if(instance == null) {
            SharedSteps.failMissingComponent(DeviceAttestationInfoDataSource::class.java, "can not get the instance: ", "[COMPONENT]")
        }
        // If failMissingComponent returns rather than throws, the !! stops here with
        // NullPointerException.
        return DeviceAttestationInfoRepository(instance!!)
    }
}
