/*
 * Declares a consume entry point typed to one DiscoveredResult subtype, which both output classes
 * here implement.
 */
package discovery.output

import app.discovery.result.DiscoveredResult

interface TypedResultOutput<T : DiscoveredResult> {
    fun consume(result: T)
}
