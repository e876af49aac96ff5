/*
 * Wraps a router that may be null, so countRoutes yields 0 when none is held.
 */
package com.oplus.peldato.datatrans.dbr

class DataBusRouterWrapper(val router: DataBusRouter?) {
    fun countRoutes(topic: String) = router?.countRoutes(topic) ?: 0
}
