/*
 * Default connection-state listener that drops every state it receives.
 */
package scp

import connection.raw.ConnectionState

internal object ConnectionEventIgnorer :
    (ConnectionState) -> Unit {

    override fun invoke(state: ConnectionState) = Unit
}
