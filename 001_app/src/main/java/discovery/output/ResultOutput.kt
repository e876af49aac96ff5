/*
 * Declares a consume entry point for receivers that accept any DiscoveredResult.
 */
package discovery.output

import app.discovery.result.DiscoveredResult

interface ResultOutput {
    fun consume(result: DiscoveredResult)
}
