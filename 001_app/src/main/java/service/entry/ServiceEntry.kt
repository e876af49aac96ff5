package service.entry

import service.key.ServiceKey

/** A service that a key resolved to: the key and the instance that serves it. */
class ServiceEntry(val key: ServiceKey, val instance: Any)
