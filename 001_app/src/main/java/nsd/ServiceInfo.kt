package nsd

/** A Wi-Fi P2P service description, as WifiP2pFactoryImpl.buildServiceInfo hands it out. */
interface ServiceInfo
