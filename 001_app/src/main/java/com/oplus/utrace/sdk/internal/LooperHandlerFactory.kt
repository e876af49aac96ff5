/*
 * Supplies a new TraceHandler bound to the shared commonLooper each time the factory is invoked.
 */
package com.oplus.utrace.sdk.internal

import android.os.Handler
import app.support2.TraceUtils

internal class LooperHandlerFactory : () -> Handler {
    override fun invoke() = TraceUtils.commonLooper.value.let { looper ->
        TraceHandler(looper)
    }
    companion object {
        val FACTORY = LooperHandlerFactory()
    }
}
