/*
 * Implements ResponseBuilder so that each build call creates and returns a new NetworkManager as
 * its ResponseRequestBase.
 */
package com.oplus.peldato.netmgr

import androidx.annotation.Keep
import app.dispatch.ResponseBuilder
import app.dispatch.ResponseRequestBase
import timesync.NetworkManager

@Keep
class JalraRaRequestDispatcherFactoryImpl : ResponseBuilder {
    override fun build(): ResponseRequestBase {
        return NetworkManager()
    }
}
