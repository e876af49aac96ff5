package netapi

/** A network route, as NetFactoryImpl.buildRouteInfo hands it out. */
interface RouteInfoProvider
