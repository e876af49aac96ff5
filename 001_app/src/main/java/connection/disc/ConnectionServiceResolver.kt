/*
 * Supplies ConnectionCoordinatorProxy to ConnectedDeviceDisc2's agentProvider lazy, so the lookup
 * runs on the first getAgent call and a missing registration throws DefinitionException from that
 * call, not from construction.
 */
package connection.disc

import app.di3.ServiceContainer
import com.oplus.peldato.connection.ConnectionCoordinatorProxy
import di.definition.DefinitionException

/**
 * 连接服务解析器，延迟初始化时解析并返回 [ConnectionCoordinatorProxy] 实例。
 * 若未注册则抛出异常。
 */
internal object ConnectionServiceResolver : () -> ConnectionCoordinatorProxy {
    override fun invoke(): ConnectionCoordinatorProxy {
        return ServiceContainer.registry.resolver.resolve(ConnectionCoordinatorProxy::class.java) ?: run {
            throw DefinitionException("can not resolve class: ${ConnectionCoordinatorProxy::class.java.name}")
        }
    }
}
