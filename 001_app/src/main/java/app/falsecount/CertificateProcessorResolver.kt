/*
 * Looks up the AttestationFacade in the ServiceContainer registry on every call, throwing
 * DefinitionException instead of returning null when none is registered.
 */
package app.falsecount

import attestation.AttestationFacade
import di.definition.DefinitionException
import app.di3.ServiceContainer

internal object CertificateProcessorResolver : () -> AttestationFacade {
    operator override fun invoke(): AttestationFacade {
        return ServiceContainer.registry.resolver.resolve(AttestationFacade::class.java)
            ?: throw DefinitionException("can not resolve class: ${AttestationFacade::class.java.name}")
    }
}
