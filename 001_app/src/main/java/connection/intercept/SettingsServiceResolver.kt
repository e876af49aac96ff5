/*
 * Resolves FusionSession from the container resolver on each invocation, throwing
 * DefinitionException naming the class when nothing is registered, so a wrapping lazy fails on
 * first read.
 */
package connection.intercept

import app.di3.ServiceContainer
import app.fusion.FusionSession
import di.definition.DefinitionException

/**
 * 设置服务解析器，延迟初始化时用于解析 [FusionSession] 实例。
 * 若未注册则抛出异常。
 */
internal object SettingsServiceResolver : () -> FusionSession {
    override fun invoke(): FusionSession {
        return ServiceContainer.registry.resolver.resolve(FusionSession::class.java) ?: run {
            throw DefinitionException("can not resolve class: ${FusionSession::class.java.name}")
        }
    }
}
