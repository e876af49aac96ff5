/*
 * Resolves DeviceMgrWrapper, which ConnectionConfigsInterceptor uses as the PairRequest's
 * localDevice; an unregistered class throws DefinitionException while that request is being built.
 */
package connection.intercept

import app.devicemgr.DeviceMgrWrapper
import app.di3.ServiceContainer
import di.definition.DefinitionException

/**
 * 设备服务解析器，延迟初始化时调用以解析并返回 [DeviceMgrWrapper] 实例。
 * 若未注册则抛出异常。
 */
internal object DeviceServiceResolver : () -> DeviceMgrWrapper {
    override fun invoke(): DeviceMgrWrapper {
        return ServiceContainer.registry.resolver.resolve(DeviceMgrWrapper::class.java) ?: run {
            throw DefinitionException("can not resolve class: ${DeviceMgrWrapper::class.java.name}")
        }
    }
}
