/*
 * Builds a new ConnectionCoordinatorImpl on each call, behind the ConnectionBuilder interface.
 */
package com.oplus.peldato.connection

import androidx.annotation.Keep
import connection.ConnectionBuilder

@Keep
class ConnectionCoordinatorFactoryImpl : ConnectionBuilder {
    override fun build(): ConnectionCoordinator {
        return ConnectionCoordinatorImpl()
    }
}
