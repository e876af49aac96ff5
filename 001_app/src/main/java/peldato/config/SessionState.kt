/*
 * Holds an optional PasswordSwitchConfig, which AcquireAction and ReleaseAction use to show or
 * hide a switch, together with an event bus registry resolved through HandlerResolver and an
 * atomic flag starting false.
 */
package peldato.config

import app.codec.CommonUtils
import config.api.PasswordSwitchConfig
import di.definition.DefinitionException
import app.di3.ServiceContainer
import app.events.EventBusRegistry
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.jvm.internal.Lambda

public class SessionState(
    public val handler: PasswordSwitchConfig?,
) {

    public object HandlerResolver : Lambda<EventBusRegistry>(0), Function0<EventBusRegistry> {

        public override operator fun invoke(): EventBusRegistry {
            return ServiceContainer.instance.context.registry.find(EventBusRegistry::class.java)
                ?: throw DefinitionException("can not resolve class: " + EventBusRegistry::class.java.name)
        }
    }

    /**
     * The registry lookup is wrapped in a Lazy built from HandlerResolver; when that lookup runs,
     * a missing registration throws DefinitionException.
     */
    public val lazyService: Lazy<EventBusRegistry> = CommonUtils.lazyInit(HandlerResolver)

    public val connected: AtomicBoolean = AtomicBoolean(false)
}
