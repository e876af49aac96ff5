/*
 * Builds a ForwardingPeerService around the registry's PeerService, passed positionally to the
 * constructor.
 */
package app.di2

import androidx.datastore.preferences.protobuf.SharedSteps
import app.di3.ComponentRegistry
import app.peer.ForwardingPeerService
import app.peer.PeerService

object ForwardingPeerServiceProvider : (ComponentRegistry) -> Any? {
    override fun invoke(registry: ComponentRegistry): Any {
        val resolved = registry.container.resolve(PeerService::class.java)
        // Null or a non-PeerService value goes to SharedSteps.failMissingComponent.
        val peerService: PeerService = if (resolved !is PeerService) {
            SharedSteps.failMissingComponent(PeerService::class.java, "can not get the instance: ", "[COMPONENT]")
        } else resolved

        val forwardingService = ForwardingPeerService(
            peerService
        )

        // Each call yields a new ForwardingPeerService, and the declared return type rules out
        // returning null.
        return forwardingService
    }
}
