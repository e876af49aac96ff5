/*
 * Supplies a ForwardingConnection by calling ServiceContainer.resolve on every invoke.
 */
package connection.scp

import app.di3.ServiceContainer
import app.peer.ForwardingConnection

private object ConnectionServiceResolver : () -> ForwardingConnection {
    override fun invoke(): ForwardingConnection {
        return ServiceContainer.resolve()
    }
}
