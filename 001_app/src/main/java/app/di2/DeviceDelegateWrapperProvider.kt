/*
 * Resolves the Updater from the registry's container and wraps it in a new DeviceDelegateWrapper
 * each time the provider is invoked.
 */
package app.di2

import androidx.datastore.preferences.protobuf.SharedSteps
import app.di3.ComponentRegistry
import config.api.Updater
import peldato.config.DeviceDelegateWrapper

object DeviceDelegateWrapperProvider : (ComponentRegistry) -> DeviceDelegateWrapper {

    override operator fun invoke(registry: ComponentRegistry): DeviceDelegateWrapper {
        val obj = registry.container.resolve(Updater::class.java)
        // A null result and a result of the wrong type both end up null after this cast.
        val instance = obj as? Updater
        if(instance == null) {
            SharedSteps.failMissingComponent(Updater::class.java, "can not get the instance: ", "[COMPONENT]")
        }
        // The !! throws NullPointerException if failMissingComponent returned without throwing.
        return DeviceDelegateWrapper(instance!!)
    }
}
