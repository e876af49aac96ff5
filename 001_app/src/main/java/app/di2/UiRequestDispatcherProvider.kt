/*
 * Creates a UiRequestDispatcher over the SocketRequestDispatcher resolved from the container. The
 * as? cast makes an entry of another type count as missing, and either case is reported to
 * SharedSteps.failMissingComponent before construction.
 */
package app.di2

import androidx.datastore.preferences.protobuf.SharedSteps
import app.di3.ComponentRegistry
import app.discovery.UiRequestDispatcher
import app.dispatch.SocketRequestDispatcher

object UiRequestDispatcherProvider : (ComponentRegistry) -> UiRequestDispatcher {
    override fun invoke(componentRegistry: ComponentRegistry): UiRequestDispatcher {
        val socketRequestDispatcher = componentRegistry.container.resolve(SocketRequestDispatcher::class.java) as? SocketRequestDispatcher
        if (socketRequestDispatcher == null) {
            SharedSteps.failMissingComponent(SocketRequestDispatcher::class.java, "can not get the instance: ", "[COMPONENT]")
        }
        return UiRequestDispatcher(socketRequestDispatcher)
    }
}
