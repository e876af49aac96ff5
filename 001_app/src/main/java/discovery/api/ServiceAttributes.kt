package discovery.api

/** The attribute flags of a discovered service, as a naming service's router config carries them. */
data class ServiceAttributes(val flags: Int)
