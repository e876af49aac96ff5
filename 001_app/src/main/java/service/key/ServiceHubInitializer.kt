package service.key

import app.di3.ServiceContainer
import service.registry.ServiceHub

/** Builds the service hub over the program's component registry, for a lazy holder. */
object ServiceHubInitializer : () -> ServiceHub {
    override fun invoke(): ServiceHub = ServiceHub(ServiceContainer.registry)
}
