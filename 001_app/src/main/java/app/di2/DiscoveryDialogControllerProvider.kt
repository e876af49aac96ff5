/*
 * Two registry factories build a DiscoveryDialogController over the resolved ConnectController.
 * Each reports a missing or wrongly typed controller through SharedSteps.failMissingComponent,
 * passing the class, the message prefix and the component tag. Each call constructs a new
 * controller.
 */
package app.di2

import androidx.datastore.preferences.protobuf.SharedSteps
import app.connect.control.ConnectController
import app.di3.ComponentRegistry
import app.discovery.DiscoveryDialogController

object DiscoveryDialogControllerProvider : (ComponentRegistry) -> DiscoveryDialogController {
    override fun invoke(componentRegistry: ComponentRegistry): DiscoveryDialogController {
        val connectController = componentRegistry.container.resolve(ConnectController::class.java) as? ConnectController
        if (connectController == null) {
            SharedSteps.failMissingComponent(ConnectController::class.java, "can not get the instance: ", "[COMPONENT]")
        }
        return DiscoveryDialogController(connectController)
    }
}

/**
 * Gives the same result as DiscoveryDialogControllerProvider, reached through an is-check. The
 * override narrows the declared Any? to Any, so this factory never yields null.
 */
object DialogAdapterProvider : (ComponentRegistry) -> Any? {
    override fun invoke(registry: ComponentRegistry): Any {
        val resolved = registry.container.resolve(ConnectController::class.java)
        // Only a non-null ConnectController reaches the constructor; anything else goes to SharedSteps.failMissingComponent.
        val connectController: ConnectController = if (resolved !is ConnectController) {
            SharedSteps.failMissingComponent(ConnectController::class.java, "can not get the instance: ", "[COMPONENT]")
        } else resolved

        val dialogController = DiscoveryDialogController(
            connectController
        )

        return dialogController
    }
}
