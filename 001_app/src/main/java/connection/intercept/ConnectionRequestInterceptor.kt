/*
 * SAM interface, usable as a lambda, building a nullable PairRequest from a FilterGroup.
 */
package connection.intercept

import app.pipeline.FilterGroup
import pair2.PairRequest

internal fun interface ConnectionRequestInterceptor {
    fun intercept(filterGroup: FilterGroup): PairRequest?
}
