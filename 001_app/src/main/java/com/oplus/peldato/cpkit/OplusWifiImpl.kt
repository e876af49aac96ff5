/*
 * Holds two lazily resolved dependencies from the service container: the app Context and a
 * StateCallback. Each throws DefinitionException on first read if it is not registered, and no
 * member in this class reads them.
 */
package com.oplus.peldato.cpkit

import android.content.Context
import di.definition.DefinitionException
import app.di3.ServiceContainer
import hotspot.listener.StateCallback

class OplusWifiImpl {

    val context = lazy {
        ServiceContainer.instance.scope.registry.getOrNull(Context::class.java)
            ?: throw DefinitionException("can not resolve class: " + Context::class.java.name)
    }
    val eventBus = lazy {
        ServiceContainer.instance.scope.registry.getOrNull(StateCallback::class.java)
            ?: throw DefinitionException("can not resolve class: " + StateCallback::class.java.name)
    }

}
