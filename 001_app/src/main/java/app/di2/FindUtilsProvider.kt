/*
 * Wraps the FindMyController resolved from the container in a new FindUtils. An absent or wrongly
 * typed controller is first reported to SharedSteps.failMissingComponent with the class and the
 * component tag.
 */
package app.di2

import androidx.datastore.preferences.protobuf.SharedSteps
import app.di3.ComponentRegistry
import findmy.FindMyController
import findmy2.FindUtils

object FindUtilsProvider : (ComponentRegistry) -> FindUtils {
    override fun invoke(componentRegistry: ComponentRegistry): FindUtils {
        val findMyController = componentRegistry.container.resolve(FindMyController::class.java) as? FindMyController
        if (findMyController == null) {
            SharedSteps.failMissingComponent(FindMyController::class.java, "can not get the instance: ", "[COMPONENT]")
        }
        return FindUtils(findMyController)
    }
}
