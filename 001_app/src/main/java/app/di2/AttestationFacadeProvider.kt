/*
 * Builds an AttestationFacade around the registry's KeyExchanger, so the constructor only ever
 * receives a non-null KeyExchanger.
 */
package app.di2

import androidx.datastore.preferences.protobuf.SharedSteps
import attestation.AttestationFacade
import app.di3.ComponentRegistry
import app.pairing.KeyExchanger

object AttestationFacadeProvider : (ComponentRegistry) -> Any? {
    override fun invoke(registry: ComponentRegistry): Any {
        val resolved = registry.container.resolve(KeyExchanger::class.java)
        // CryptographyManagerBuilder may leave KeyExchanger null. Null or the wrong type goes to
        // SharedSteps.failMissingComponent.
        val keyExchanger: KeyExchanger = if (resolved !is KeyExchanger) {
            SharedSteps.failMissingComponent(KeyExchanger::class.java, "can not get the instance: ", "[COMPONENT]")
        } else resolved

        val facade = AttestationFacade(
            keyExchanger
        )

        // Each call builds a new facade, and the object keeps no fields between calls.
        return facade
    }
}
