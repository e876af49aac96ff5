/*
 * Builds an AbilityRepository from the AbilityConfig held by the registry's container. A lookup
 * that does not yield an AbilityConfig is handed to the shared missing-component step and never
 * reaches the constructor.
 */
package app.di2

import androidx.datastore.preferences.protobuf.SharedSteps
import peldato.config.AbilityRepository
import config.api.AbilityConfig
import app.di3.ComponentRegistry

object AbilityRepositoryProvider : (ComponentRegistry) -> Any? {
    override fun invoke(registry: ComponentRegistry): Any {
        val resolved = registry.container.resolve(AbilityConfig::class.java)
        // Only a non-null AbilityConfig reaches the constructor; null or any other type goes to
        // SharedSteps.failMissingComponent.
        val abilityConfig: AbilityConfig = if (resolved !is AbilityConfig) {
            SharedSteps.failMissingComponent(AbilityConfig::class.java, "can not get the instance: ", "[COMPONENT]")
        } else resolved

        val repository = AbilityRepository(
            abilityConfig
        )

        // The object has no fields, so one instance serves every registry, and each call
        // constructs a fresh repository.
        return repository
    }
}
