package timesync

import app.dispatch.ChannelType
import app.dispatch.RequestHandler
import app.dispatch.ResponseRequestBase
import logging2.LogSink
import networklog.LogSinkImpl

class NetworkManager : ResponseRequestBase(ChannelType.CONNECTION) {

    override val serviceName: String
        get() = TODO("Not yet implemented")

    override val logger: LogSink = LogSinkImpl()
    override val name = "JalraRa"
    /**
     * Reports ready at once, because nothing here needs setup before handling requests.
     */
    override suspend fun awaitReady(): Boolean {
        return true
    }

    private val processors = listOf(
        StartProcessor(),
        StopProcessor(),
        CalibrateProcessor(),
    )

    /**
     * Returns the single list built at construction, so each processor is created once per
     * manager.
     */
    override val handlers: List<RequestHandler>
        get() = processors

    override suspend fun shutdown() {

    }

}
