package app.di2

import androidx.datastore.preferences.protobuf.a_2
import app.connect.control.ConnectController
import app.di3.ComponentRegistry
import app.discovery.DiscoveryDialogController

/**
 * Builds a DiscoveryDialogController from the registered ConnectController.
 */
object DiscoveryDialogControllerProvider : (ComponentRegistry) -> DiscoveryDialogController {
    override fun invoke(componentRegistry: ComponentRegistry): DiscoveryDialogController {
        val connectController = componentRegistry.container.resolve(ConnectController::class.java) as? ConnectController
        // If a_2.f returns, the cast below throws when connectController is null.
        if (connectController == null) {
            a_2.f(ConnectController::class.java, "can not get the instance: ", "[COMPONENT]")
        }
        return DiscoveryDialogController(connectController as ConnectController)
    }
}

/**
 * Builds a DiscoveryDialogController over ConnectController. The non-null Any return type means it
 * never yields null.
 */
object DialogAdapterProvider : (ComponentRegistry) -> Any? {
    override fun invoke(registry: ComponentRegistry): Any {
        val resolved = registry.container.resolve(ConnectController::class.java)
        // Only a non-null ConnectController reaches the constructor; anything else goes to a_2.f.
        val connectController: ConnectController = if (resolved !is ConnectController) {
            a_2.f(ConnectController::class.java, "can not get the instance: ", "[COMPONENT]")
        } else resolved

        val dialogController = DiscoveryDialogController(
            connectController
        )

        return dialogController
    }
}
