/*
 * Shuts a dispatcher down. Any Exception from shutdown is logged with the service name and
 * swallowed rather than passed on to the caller.
 */
package com.oplus.pantaconnect.service

import app.dispatch.ServiceBridgeApi
import log2.AppCoreLog as AppLog

internal object ReleaseDispatchersCoroutine {
    public suspend fun run(dispatcher: ServiceBridgeApi): Unit {
        try {
            dispatcher.shutdown()
        } catch (throwable: Exception) {
            AppLog.logErrorTagged("ServiceRequestDispatchers", "${dispatcher.serviceName}, release failed: ${throwable.message}")
        }
    }
}
