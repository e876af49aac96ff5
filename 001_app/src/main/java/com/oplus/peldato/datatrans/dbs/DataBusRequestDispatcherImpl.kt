/*
 * Acts as the server-side request dispatcher for the DataBus service. Its tag serves as the
 * service name, and it gives the base class seven processors, one each for publishing,
 * subscribing, creating or removing publishers and subscribers, and observing subscribers. Its
 * lifecycle is tied to ServiceLocator.dataBusService.
 */
package com.oplus.peldato.datatrans.dbs

import app.databus2.CreatePublisherProcessor
import app.databus2.CreateSubscriberProcessor
import app.databus2.ObserveSubscriberProcessor
import app.databus2.PublishProcessor
import app.databus2.RemovePublisherProcessor
import app.databus2.RemoveSubscriberProcessor
import app.databus2.ServiceLocator
import app.databus2.SubscribeProcessor
import app.dispatch.CallbackRequestBase
import app.dispatch.ChannelType
import app.dispatch.RequestHandler
import datatrans.logging.PrefixedLogger
import logging2.LogSink

/**
 *  服务端 请求调度器
 *
 */
class DataBusRequestDispatcherImpl : CallbackRequestBase() {
    override val logger: LogSink = PrefixedLogger("service dispatcher", "DataBusRequestDispatcher")
    val tag: String = "DataBus"
    override val serviceName: String get() = tag
    override val handlers: List<RequestHandler> = listOf(
        PublishProcessor(),
        SubscribeProcessor(),
        CreatePublisherProcessor(),
        ObserveSubscriberProcessor(),
        CreateSubscriberProcessor(),
        RemovePublisherProcessor(),
        RemoveSubscriberProcessor()
    )

    override suspend fun shutdown() {
        logger.debug("release")
    }

    /**
     * The status is logged as a linkToDeath event and then handed to the service's release.
     */
    override fun setStatus(status: Int) {
        logger.debug("linkToDeath: $status")
        ServiceLocator.dataBusService.release(status)
    }

    override suspend fun awaitReady(): Boolean {
        ServiceLocator.dataBusService.init()
        // Reports ready as soon as init returns; an exception from init reaches the caller
        // instead.
        return true
    }

}
