/*
 * Supplies a ConflictProcessorDelegate by calling ServiceContainer.resolve on every invoke.
 */
package connection.scp

import app.di3.ServiceContainer
import pair2.ConflictProcessorDelegate

private object ConnectorResolver : () -> ConflictProcessorDelegate {
    override fun invoke(): ConflictProcessorDelegate {
        return ServiceContainer.resolve()
    }
}
