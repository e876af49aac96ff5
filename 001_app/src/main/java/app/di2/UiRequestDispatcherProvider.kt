package app.di2

import androidx.datastore.preferences.protobuf.a_2
import app.di3.ComponentRegistry
import app.discovery.UiRequestDispatcher
import app.dispatch.SocketRequestDispatcher

/**
 * Builds a UiRequestDispatcher on top of the registered SocketRequestDispatcher.
 */
object UiRequestDispatcherProvider : (ComponentRegistry) -> UiRequestDispatcher {
    override fun invoke(componentRegistry: ComponentRegistry): UiRequestDispatcher {
        val socketRequestDispatcher = componentRegistry.container.resolve(SocketRequestDispatcher::class.java) as? SocketRequestDispatcher
        // If a_2.f returns, the cast below throws when socketRequestDispatcher is null.
        if (socketRequestDispatcher == null) {
            a_2.f(SocketRequestDispatcher::class.java, "can not get the instance: ", "[COMPONENT]")
        }
        return UiRequestDispatcher(socketRequestDispatcher as SocketRequestDispatcher)
    }
}
