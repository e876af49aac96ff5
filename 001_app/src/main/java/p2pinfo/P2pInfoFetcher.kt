/*
 * Queries P2P connection, group and device info over the manager and channel passed in by
 * P2pInfoCollector. It returns all three together as one triple, or null when any request fails.
 */
package p2pinfo

import app.logging2.ConnectionLog
import app.wifip2p.P2pConnectionInfo
import app.wifip2p.P2pDeviceInfo
import app.wifip2p.P2pGroupInfo
import app.wifip2p.WifiP2pManagerBridge
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.withTimeout
import kotlin.coroutines.coroutineContext
import wifip2p2.RequestConnectionInfoCoroutine
import wifip2p2.RequestDeviceInfoCoroutine
import wifip2p2.RequestGroupInfoCoroutine

internal class P2pInfoFetcher(owner: P2pInfoCollector,
                              private val channel: WifiP2pManagerBridge.ChannelTask,
                              private val manager: WifiP2pManagerBridge) {

    /**
     * The three requests run concurrently, each capped at 1000 ms, so the wait is bounded near one
     * second rather than three. Any exception, including a timeout, makes the whole result null;
     * only the caller's own cancellation is passed on.
     */
    suspend fun fetch(scope: CoroutineScope): Triple<P2pConnectionInfo?, P2pGroupInfo?,
            P2pDeviceInfo?>? {
        try {
            // Each request starts as a child of the caller's scope, so all three are in flight
            // before the first await below.
            val resultConnectionInfo = scope.async(Dispatchers.Default) {
                withTimeout(1000) {
                    RequestConnectionInfoCoroutine(manager, channel)()
                }
            }

            val resultGroupInfo = scope.async(Dispatchers.Default) {
                withTimeout(1000) {
                    RequestGroupInfoCoroutine(manager, channel)()
                }
            }
            val occurrencesDeviceInfo = scope.async(Dispatchers.Default) {
                withTimeout(1000) {
                    RequestDeviceInfoCoroutine(manager, channel)()
                }
            }
            // Results are awaited in this order, and the triple's positions match how
            // P2pInfoCollector reads them: first, second and third.
            return Triple(resultConnectionInfo.await(),
                    resultGroupInfo.await(),
                    occurrencesDeviceInfo.await())
        } catch (t: Exception) {
            coroutineContext.ensureActive()
            ConnectionLog.logConnectionError("p2pChannel use Exception!")
        } finally {
            // Runs on success, on exception and on cancellation alike, so the channel's execute
            // call follows every fetch.
            channel.execute()
        }
        return null
    }
}
