package netapi

/** A network link's properties, as NetFactoryImpl.buildLinkProperties hands them out. */
interface LinkPropertiesProvider
