/*
 * Pairs a list of request interceptors with one PairRequest.
 */
package app.pipeline

import connection.intercept.ConnectionRequestInterceptor
import pair2.PairRequest

internal class FilterGroup(
  val filters: List<ConnectionRequestInterceptor>,
  val filterContext: PairRequest,
)
