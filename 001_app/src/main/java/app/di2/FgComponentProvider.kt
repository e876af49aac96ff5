package app.di2

import androidx.datastore.preferences.protobuf.SharedSteps
import app.di3.ComponentRegistry
import connection.connector.P2pGroupTool
import peldato.usecase.P2pGroup as P2pGroupUseCase

/**
 * Provides instances of [P2pGroupUseCase].
 *
 * This object creates the [P2pGroupUseCase] from the [P2pGroupTool] resolved
 * from the registry.
 */
object FgComponentProvider : (ComponentRegistry) -> P2pGroupUseCase {
    override fun invoke(registry: ComponentRegistry): P2pGroupUseCase {
        val create = registry.container.resolve(P2pGroupTool::class.java)
        // A wrong-typed registration and a missing one both end up null, so if SharedSteps.failMissingComponent returns,
        // P2pGroupUseCase receives null.
        val p2pGroupTool = create as? P2pGroupTool
        if (p2pGroupTool == null) {
            SharedSteps.failMissingComponent(P2pGroupTool::class.java, "can not get the instance: ", "[COMPONENT]")
        }
        return P2pGroupUseCase(p2pGroupTool)
    }
}
