package app.di2

import androidx.datastore.preferences.protobuf.a_2
import app.di3.ComponentRegistry
import findmy.FindMyController
import findmy2.FindUtils

/**
 * Builds FindUtils from the registered FindMyController.
 */
object FindUtilsProvider : (ComponentRegistry) -> FindUtils {
    override fun invoke(componentRegistry: ComponentRegistry): FindUtils {
        val findMyController = componentRegistry.container.resolve(FindMyController::class.java) as? FindMyController
        // If a_2.f returns, the cast below throws on null.
        if (findMyController == null) {
            a_2.f(FindMyController::class.java, "can not get the instance: ", "[COMPONENT]")
        }
        return FindUtils(findMyController as FindMyController)
    }
}
