/*
 * Supplies ConnectionSession instances to SessionBuilder callers; each build call constructs a new
 * AccessoryConnector.
 */
package com.oplus.peldato.datatrans.connector

import androidx.annotation.Keep
import app.peer.ConnectionSession
import app.peer.SessionBuilder
import connector2.AccessoryConnector

@Keep
class AccessoryConnectorFactoryImpl : SessionBuilder {
    override fun build(): ConnectionSession {
        return AccessoryConnector()
    }
}
