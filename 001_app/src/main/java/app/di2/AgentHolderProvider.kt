/*
 * Wraps the registry's AgentCallback, imported here under the alias Agent, in a new AgentHolder.
 */
package app.di2

import callbacks2.AgentCallback as Agent
import androidx.datastore.preferences.protobuf.SharedSteps
import app.di3.ComponentRegistry
import holder.AgentHolder

object AgentHolderProvider : (ComponentRegistry) -> Any? {
    /**
     * Narrows the function type's Any? to a non-null Any, so this provider never returns null.
     */
    override fun invoke(registry: ComponentRegistry): Any {
        val resolved = registry.container.resolve(Agent::class.java)
        // Null or a non-Agent value goes to SharedSteps.failMissingComponent.
        val agent: Agent = if (resolved !is Agent) {
            SharedSteps.failMissingComponent(Agent::class.java, "can not get the instance: ", "[COMPONENT]")
        } else resolved

        val holder = AgentHolder(
            agent = agent
        )

        return holder
    }
}
