/*
 * Pairs a replaceable event listener with a fixed connection, both optional.
 */
package app.psm

data class ConnectionDetails(
    var connectionEventListener: ConnectionEventListener? = null,
    val connection: Connection2? = null
)
