/*
 * Builds a FeatureRepository from the registry's NotificationConfig, which is the only input the
 * constructor receives.
 */
package app.di2

import androidx.datastore.preferences.protobuf.SharedSteps
import peldato.config.FeatureRepository
import config.api.NotificationConfig
import app.di3.ComponentRegistry

object FeatureRepositoryProvider : (ComponentRegistry) -> Any? {
    override fun invoke(registry: ComponentRegistry): Any {
        val resolved = registry.container.resolve(NotificationConfig::class.java)
        // Only a non-null NotificationConfig passes through; anything else goes to SharedSteps.failMissingComponent.
        val notificationConfig: NotificationConfig = if (resolved !is NotificationConfig) {
            SharedSteps.failMissingComponent(NotificationConfig::class.java, "can not get the instance: ", "[COMPONENT]")
        } else resolved

        val repository = FeatureRepository(
            notificationConfig
        )

        // The declared return type is non-null Any, so this provider never returns null, and each
        // call constructs a new repository.
        return repository
    }
}
