/*
 * Suspends until a dispatcher is ready. An Exception from awaitReady is logged with the
 * dispatcher's service name and then swallowed, so the caller carries on.
 */
package com.oplus.pantaconnect.service

import app.dispatch.ServiceBridgeApi
import log2.AppCoreLog as AppLog

internal object CreateDispatcherJobCoroutine {
    public suspend fun run(dispatcher: ServiceBridgeApi): Unit {
        try {
            dispatcher.awaitReady()
        } catch (throwable: Exception) {
            AppLog.logErrorTagged("ServiceRequestDispatchers", "${dispatcher.serviceName}, create failed: ${throwable.message}")
        }
    }
}
