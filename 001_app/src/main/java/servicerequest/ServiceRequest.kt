package servicerequest

/** The service discovery request that WifiP2pFactoryImpl builds. */
class ServiceRequest : nsd.ServiceRequest
