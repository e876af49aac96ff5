/*
 * Walks suspend interceptors in list order, with one chain node for each step.
 */
package app.pipeline

import connection.ConnectionException
import connection.intercept.SuspendConnectionInterceptor
import pair2.PairRequest

internal class InterceptorChain(
  val interceptors: List<SuspendConnectionInterceptor>,
  val request: PairRequest,
  val index: Int,
) {
  /**
   * Hands the interceptor at index the next node, at index + 1. With two interceptors, the second
   * one calling proceed throws code 1000, so the last interceptor must return without proceeding.
   */
  suspend fun proceed(request: PairRequest): Any? {
    if (index >= interceptors.size) {
      throw ConnectionException(1000, "interceptor reach the end, please check last interceptor invoke proceed?")
    }
    val next = InterceptorChain(interceptors, request, index + 1)
    val interceptor = interceptors[index]
    return interceptor.interceptSuspend(next)
  }
}
