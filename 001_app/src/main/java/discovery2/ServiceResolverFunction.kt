/*
 * Supplies the ServiceDiscovery2 implementation by looking it up in the shared container registry
 * each time it is invoked.
 */
package discovery2

import app.di3.ServiceContainer
import di.definition.DefinitionException
import discovery.usecase.ServiceDiscovery2

/**
 * 从容器中解析服务发现用例的实现类，无法解析时抛出 [DefinitionException]
 */
object ServiceResolverFunction: () -> ServiceDiscovery2 {
    /**
     * Nothing is cached here, so each call repeats the registry lookup.
     */
    override fun invoke(): ServiceDiscovery2 =
        ServiceContainer.instance.context.registry.find(ServiceDiscovery2::class.java)
            ?: throw DefinitionException("can not resolve class: " + ServiceDiscovery2::class.java.name)

}
