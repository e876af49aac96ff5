/*
 * Start, pause and stop operations on a discovery backend, each returning a Result.
 */
package app.thread

interface DiscoverySource {
    fun pauseDiscovery(): Result<Unit>
    fun stopDiscovery(): Result<Unit>
    fun startDiscovery(): Result<Unit>
}
