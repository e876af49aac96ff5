/*
 * Pairs a list of suspend request handlers with one ConnectionRequest.
 */
package app.pipeline

import connection.ConnectionRequest
import connection.intercept.SuspendRequestInterceptor

internal class RouteGroup(
  val handlers: List<SuspendRequestInterceptor>,
  val sink: ConnectionRequest,
)
