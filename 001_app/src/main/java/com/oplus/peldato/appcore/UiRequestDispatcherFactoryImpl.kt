/*
 * Implements ErrorBuilder so each build call returns a new ConnectionController created with 0;
 * @Keep protects it from shrinking.
 */
package com.oplus.peldato.appcore

import androidx.annotation.Keep
import app.connection3.ConnectionController
import app.dispatch.ErrorBuilder
import app.dispatch.SocketRequestDispatcher

@Keep
internal class UiRequestDispatcherFactoryImpl : ErrorBuilder {
    override fun build(): SocketRequestDispatcher = ConnectionController(0)

}
