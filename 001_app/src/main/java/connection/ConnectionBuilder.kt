/*
 * Produces a ConnectionCoordinator on each call to build.
 */
package connection

import com.oplus.peldato.connection.ConnectionCoordinator

interface ConnectionBuilder {

    fun build(): ConnectionCoordinator
}
