/*
 * Supplies an AgentHolder by calling ServiceContainer.resolve on every invoke.
 */
package connection.scp

import app.di3.ServiceContainer
import holder.AgentHolder

private object KgServiceResolver : () -> AgentHolder {
    override fun invoke(): AgentHolder {
        return ServiceContainer.resolve()
    }
}
