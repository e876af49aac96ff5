/*
 * Declares a generic query that turns scan conditions and entities into an optional result.
 */
package app.cloudconfig.client

import app.condition.RequestParams

interface EntityQuery {
    fun <ResultT, ReturnT> query(
        scanConditions: RequestParams?,
        entities: List<ResultT>?
    ): ReturnT?
}
