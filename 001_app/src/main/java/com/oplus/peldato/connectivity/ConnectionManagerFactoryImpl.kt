/*
 * Builds connection engines: every build call returns a new ConnectionContext behind the
 * ConnectionEngine type that ConnectionBuilder promises.
 */
package com.oplus.peldato.connectivity

import androidx.annotation.Keep
import app.connection5.ConnectionContext
import app.psm.ConnectionBuilder
import app.psm.ConnectionEngine

@Keep
class ConnectionManagerFactoryImpl : ConnectionBuilder {
    override fun build(): ConnectionEngine {
        return ConnectionContext()
    }
}
