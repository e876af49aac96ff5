/*
 * Implements ErrorResponseBuilder as a factory whose build returns a new
 * TransportRequestDispatcherImpl as the ServiceRequestDispatcher; @Keep retains the class under
 * shrinking.
 */
package com.oplus.peldato.datatrans

import androidx.annotation.Keep
import app.dispatch.ErrorResponseBuilder
import app.dispatch.ServiceRequestDispatcher
import datatrans.transport.TransportRequestDispatcherImpl

@Keep
class TransportRequestDispatcherFactoryImpl : ErrorResponseBuilder {
    override fun build(): ServiceRequestDispatcher {
        return TransportRequestDispatcherImpl()
    }
}
