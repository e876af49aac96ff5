package registry

import app.update.api.RequestSender
import com.heytap.okhttp.extension.CallTagHolder
import logging.Logger2
import request.RequestModel

/**
 * The locator's request sender: each request sent through it is reported to the locator's logger
 * with the tag of its call.
 */
class EventListenerFactory(private val logger: Logger2) : RequestSender {
    override fun sendRequest(request: RequestModel, tagHolder: CallTagHolder, vararg args: Any?) {
        logger.d("EventListenerFactory", "send request: $request, tag: ${tagHolder.tag}, args: ${args.toList()}")
    }
}
