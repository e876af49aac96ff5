package netapi

/** The IP prefix that NetFactoryImpl builds. */
class DefaultIpPrefix : IpPrefixProvider
