/*
 * Resolves DiscoveryDialogController from the shared service container for use as a lazy
 * initializer, as SceneService does. A missing registration raises DefinitionException rather than
 * yielding null.
 */
package com.oplus.peldato.pluginmgr.services

import app.di3.ServiceContainer
import app.discovery.DiscoveryDialogController
import di.definition.DefinitionException

object PluginServiceLookup : () -> DiscoveryDialogController {

    override fun invoke(): DiscoveryDialogController {
        return ServiceContainer.registry.container.resolve(DiscoveryDialogController::class.java) as DiscoveryDialogController?
            ?: throw DefinitionException("can not resolve class: " + DiscoveryDialogController::class.java.name)
    }
}
