/*
 * Builds a SessionState from the registry's PasswordSwitchConfig, passed positionally as the only
 * constructor argument.
 */
package app.di2

import androidx.datastore.preferences.protobuf.SharedSteps
import peldato.config.SessionState
import config.api.PasswordSwitchConfig
import app.di3.ComponentRegistry

object SessionStateProvider : (ComponentRegistry) -> Any? {
    override fun invoke(registry: ComponentRegistry): Any {
        val resolved = registry.container.resolve(PasswordSwitchConfig::class.java)
        // Only a non-null PasswordSwitchConfig passes through; anything else goes to SharedSteps.failMissingComponent.
        val passwordSwitchConfig: PasswordSwitchConfig = if (resolved !is PasswordSwitchConfig) {
            SharedSteps.failMissingComponent(PasswordSwitchConfig::class.java, "can not get the instance: ", "[COMPONENT]")
        } else resolved

        val sessionState = SessionState(
            passwordSwitchConfig
        )

        // Each call yields a new SessionState. The return type is non-null Any, so null never
        // leaves this provider.
        return sessionState
    }
}
