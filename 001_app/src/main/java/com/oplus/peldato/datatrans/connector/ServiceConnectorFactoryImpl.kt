/*
 * Factory behind PeerServiceBuilder: each build call returns a newly constructed ServiceConnector
 * as the PeerService.
 */
package com.oplus.peldato.datatrans.connector

import androidx.annotation.Keep
import app.peer.PeerService
import app.peer.PeerServiceBuilder
import connector2.ServiceConnector

@Keep
class ServiceConnectorFactoryImpl: PeerServiceBuilder {
    override fun build(): PeerService {
        return ServiceConnector()
    }
}
