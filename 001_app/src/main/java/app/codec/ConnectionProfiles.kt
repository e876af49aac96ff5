package app.codec

import connection.ConnectionOptions2

/**
 * Two connection requests are for the same profile when they come from the same agent and aim at
 * the same device (protocol device id and temp id); priority, strategy and connector don't count.
 */
fun ConnectionOptions2.isSameProfile(other: ConnectionOptions2): Boolean =
    agentClient.agentId == other.agentClient.agentId &&
        protocolDeviceId == other.protocolDeviceId && tempId == other.tempId
