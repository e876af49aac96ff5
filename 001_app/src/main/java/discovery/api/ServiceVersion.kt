package discovery.api

/** The version of a discovered service's description, as a naming service's router config carries it. */
data class ServiceVersion(val version: Int)
