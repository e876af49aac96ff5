package com.oplus.peldato.transportproxy

import androidx.annotation.Keep
import socket2.TransportProxyImpl
import transport.TransportBuilder
import transport.TransportDelegate

/**
 * Loaded by name by TransportProxyProvider; each build gives a new TransportProxyImpl.
 */
@Keep
class TransportProxyFactoryImpl : TransportBuilder {
    override fun build(): TransportDelegate = TransportProxyImpl()
}
