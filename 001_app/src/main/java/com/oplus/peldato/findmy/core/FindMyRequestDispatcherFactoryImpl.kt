/*
 * Kept factory whose build logs a line and returns a new FindMyService, constructed with 0, on
 * every call.
 */
package com.oplus.peldato.findmy.core

import androidx.annotation.Keep
import app.dispatch.ErrorRequestBase
import app.dispatch.ErrorRequestBuilder
import app.findmy.FindMyLog
import findmy.service.FindMyService

@Keep
class FindMyRequestDispatcherFactoryImpl : ErrorRequestBuilder {
    override fun build(): ErrorRequestBase {
        FindMyLog.logInfo("FindMyRequestDispatcherFactoryImpl, build,start")
        return FindMyService(0)
    }
}
