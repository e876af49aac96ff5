/*
 * Holds a Lazy for the AccountInfo service. It is built from a nested resolver that asks the
 * service container and throws DefinitionException when nothing is registered.
 */
package precondition

import account2.AccountInfo
import app.codec.CommonUtils
import app.di3.ServiceContainer
import di.definition.DefinitionException

/**
 * account服务持有者。
 */
object AccountServiceHolder {
    object AccountServiceResolver : Function0<Any> {
        override fun invoke(): Any {
            // The result is typed Any, so readers of accountServiceLazy must cast it to
            // AccountInfo.
            return ServiceContainer.resolver().resolve(AccountInfo::class.java)
                ?: throw DefinitionException("can not resolve class: ${AccountInfo::class.java.name}")
        }
    }

    val accountServiceLazy: Lazy<Any> =
        CommonUtils.lazyInit(AccountServiceResolver)
}
