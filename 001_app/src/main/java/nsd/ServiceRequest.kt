package nsd

/** A Wi-Fi P2P service discovery request, as WifiP2pFactoryImpl.buildServiceRequest hands it out. */
interface ServiceRequest
