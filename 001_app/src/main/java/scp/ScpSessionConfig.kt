/*
 * Bundles the fixed settings and shared handshake state that outgoing headers are built from.
 */
package scp

import connection.raw.ConnectType2

internal class ScpSessionConfig(
    val serviceType: ConnectType2,
    val agentAddress: ByteArray,
    val isServer: Boolean,
    val state: HandShakeState
)
