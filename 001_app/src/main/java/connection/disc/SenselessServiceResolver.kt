/*
 * Resolves RemoteResultWrapper for ConnectedDeviceDisc2's deviceRepository lazy;
 * registerChannelCallback does its own lookup of the same type, so both paths throw
 * DefinitionException when it is unregistered.
 */
package connection.disc

import app.di3.ServiceContainer
import di.definition.DefinitionException
import nfc5.RemoteResultWrapper

/**
 * 延迟初始化时解析并返回 [RemoteResultWrapper] 实例。
 * 若未注册则抛出异常。
 */
internal object SenselessServiceResolver : () -> RemoteResultWrapper {
    override fun invoke(): RemoteResultWrapper {
        return ServiceContainer.registry.resolver.resolve(RemoteResultWrapper::class.java) ?: run {
            throw DefinitionException("can not resolve class: ${RemoteResultWrapper::class.java.name}")
        }
    }
}
