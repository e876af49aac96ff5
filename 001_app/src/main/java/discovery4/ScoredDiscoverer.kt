/*
 * Pairs a dispatcher with its getDispatchResult score for ranking in startDiscovery.
 */
package discovery4

import app.service.api.ServiceDispatcher

class ScoredDiscoverer(
    val score: Int,
    val discoverer: ServiceDispatcher,
)
