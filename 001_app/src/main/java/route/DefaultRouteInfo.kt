package route

import netapi.RouteInfoProvider

/** The route that NetFactoryImpl builds, holding the value it is given. */
class DefaultRouteInfo(val value: Int) : RouteInfoProvider
