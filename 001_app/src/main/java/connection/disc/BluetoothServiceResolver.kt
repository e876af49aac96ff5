/*
 * Resolves AccountInfo from the container resolver on each invocation; with no registration it
 * throws DefinitionException naming the class, so a wrapping lazy fails on first read.
 */
package connection.disc

import account2.AccountInfo
import app.di3.ServiceContainer
import di.definition.DefinitionException

/**
 * 延迟初始化时解析并返回 [AccountInfo] 实例。
 * 若未注册则抛出异常。
 */
internal object BluetoothServiceResolver : () -> AccountInfo {
    override fun invoke(): AccountInfo {
        return ServiceContainer.registry.resolver.resolve(AccountInfo::class.java) ?: run {
            throw DefinitionException("can not resolve class: ${AccountInfo::class.java.name}")
        }
    }
}
