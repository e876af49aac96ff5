package app.params

/** Names the beacon service that a stop-advertising request is for. */
interface ServiceDescriptor {
    val serviceName: String
}
