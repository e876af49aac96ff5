package service.key

/** The key a service is looked up by: the full name of the class that serves it. */
data class ServiceKey(val name: String)
