/*
 * Delegates each accepted connection straight to the server's handleProbeConnection.
 */
package lan

internal suspend fun AndroidTcpProbeServer.runAcceptConnectionJob(connection: ProbeConnection) {
    handleProbeConnection(connection)
}
