/*
 * Gives this file a lambda that looks up the attestation-info repository on each call. It throws
 * DefinitionException if the repository is not registered.
 */
package connection

import app.di3.ServiceContainer
import di.definition.DefinitionException
import pair.persistence.DeviceAttestationInfoRepository

private val BondingServiceResolver = {
    ServiceContainer.registry.resolver.resolve(DeviceAttestationInfoRepository::class.java) ?: throw DefinitionException("can not resolve class: ${DeviceAttestationInfoRepository::class.java.name}")
}
