package app.di2

import androidx.datastore.preferences.protobuf.a_2
import attestation.AttestationFacade
import app.di3.ComponentRegistry
import app.pairing.KeyExchanger

/**
 * Builds an AttestationFacade over KeyExchanger and never returns null.
 */
object AttestationFacadeProvider : (ComponentRegistry) -> Any? {
    override fun invoke(registry: ComponentRegistry): Any {
        val resolved = registry.container.resolve(KeyExchanger::class.java)
        // CryptographyManagerBuilder may leave KeyExchanger null. Null or the wrong type goes to
        // a_2.f.
        val keyExchanger: KeyExchanger = if (resolved !is KeyExchanger) {
            a_2.f(KeyExchanger::class.java, "can not get the instance: ", "[COMPONENT]")
        } else resolved

        val facade = AttestationFacade(
            keyExchanger
        )

        return facade
    }
}
