/*
 * Exposes a dispatcher service that reports ready at once and does nothing on shutdown; its
 * handlers are a fixed list of three processors.
 */
package timesync

import app.dispatch.RequestHandler
import app.dispatch.ResponseRequestBase
import logging2.LogSink
import app.logging2.TaggedLogger

class NetworkManager : ResponseRequestBase() {

    override val serviceName: String
        get() = name

    override val logger: LogSink = TaggedLogger("service dispatcher", "NetworkManager")
    val name = "JalraRa"
    override suspend fun awaitReady(): Boolean {
        return true
    }

    private val processors = listOf(
        StartProcessor(),
        StopProcessor(),
        CalibrateProcessor(),
    )

    /**
     * Returns the same list, built once per instance, on every access.
     */
    override val handlers: List<RequestHandler>
        get() = processors

    override suspend fun shutdown() {

    }

}
