package serviceinfo

/** The service description that WifiP2pFactoryImpl builds. */
class ServiceInfo : nsd.ServiceInfo
