package app.ble3

import app.discovery.result.DiscoveredResult
import discovery.DiscoveryEventHandler
import discovery.output.DiscoveredResultRouter
import discovery.output.ResultOutput
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Where the scanners put what they find: every result goes on to the router, which hands it to the
 * output registered for its type. Discovery stop events go to the listeners.
 */
class BleEnvironment(private val router: DiscoveredResultRouter) : ResultOutput {
    val listeners = CopyOnWriteArrayList<DiscoveryEventHandler>()

    override fun consume(result: DiscoveredResult) = router.consume(result)

    fun emit(result: DiscoveredResult) = consume(result)
}
