package packet

import app.discovery.core.ServiceHash

/**
 * A service request advertisement: the hashes of the services the sender looks for.
 */
class ServiceRequestPacket(
    val services: List<ServiceHash>,
)
