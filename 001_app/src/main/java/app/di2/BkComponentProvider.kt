package app.di2

import androidx.datastore.preferences.protobuf.SharedSteps
import app.di3.ComponentRegistry
import wifi.group.ForwardingGroupController
import wifi.group.GroupController

/**
 * Singleton with no scope, so it depends only on whatever GroupController the registry already
 * holds.
 */
object BkComponentProvider : (ComponentRegistry) -> ForwardingGroupController {
    /**
     * This function is used to resolve a group controller instance within the ComponentRegistry.
     *
     * @param registry An instance of ComponentRegistry used to resolve the GroupController.
     * @return A ForwardingGroupController instance wrapping the resolved GroupController.
     *
     * The function attempts to resolve a GroupController from the provided ComponentRegistry.
     * If the instance retrieved is not of type GroupController, null is set as the instance.
     * If the instance is null, the failure to obtain the GroupController is reported.
     *
     * Finally, the function returns a ForwardingGroupController instance, which wraps
     * the resolved GroupController.
     */
    override fun invoke(registry: ComponentRegistry): ForwardingGroupController {
        val create = registry.container.resolve(GroupController::class.java)
        // The cast turns a wrong-typed registration into null instead of a ClassCastException. If
        // SharedSteps.failMissingComponent returns, the wrapper is still built around null.
        val groupController = create as? GroupController
        if (groupController == null) {
            SharedSteps.failMissingComponent(GroupController::class.java, "can not get the instance: ", "[COMPONENT]")
        }
        return ForwardingGroupController(groupController)
    }
}
