package netapi

/** An IP prefix, as NetFactoryImpl.buildIpPrefix hands it out. */
interface IpPrefixProvider
