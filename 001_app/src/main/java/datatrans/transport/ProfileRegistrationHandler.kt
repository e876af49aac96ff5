/*
 * Handles a SysEvent by resolving the Android Context from the root service registry and asking
 * ServiceRegistrar to schedule registration with it; neither the scope nor the event is read.
 */
package datatrans.transport

import accessory.register.ServiceRegistrar
import android.content.Context
import app.di3.ServiceContainer
import datatrans.logging.DatatransLog
import di.definition.DefinitionException
import kotlinx.coroutines.CoroutineScope
import sysevent.SysEvent

/**
 * Handler for the boot-completed event.
 */
class ProfileRegistrationHandler : (CoroutineScope, SysEvent) -> Unit {

  override fun invoke(scope: CoroutineScope, event: SysEvent) {
    DatatransLog.debug("startRegisterProfiles when receive bootComplete")
    // The delegate is read on the next line, so the lookup, and any DefinitionException, happens
    // on every invocation.
    val context by lazy {
      ServiceContainer.root.registry.resolve(Context::class.java)
          ?: throw DefinitionException("can not resolve class: " + Context::class.java.name)
    }
    ServiceRegistrar.scheduleRegister(context)
  }

  companion object {
    /**
     * Shared instance that TransportRequestDispatcherImpl subscribes to BootCompleted.
     */
    val instance = ProfileRegistrationHandler()
  }
}
