package app.contract

/** The name the discovery results and cloud registration give CloudDiscoveryVersion. */
typealias CloudDiscoveryVersion2 = CloudDiscoveryVersion
