/*
 * Fetches AccountInfo from ServiceContainer on every call; a missing binding raises
 * DefinitionException rather than yielding null.
 */
package app.ophone.pairing

import account2.AccountInfo
import app.di3.ServiceContainer
import di.definition.DefinitionException

internal object DeviceFeatureResolver : () -> AccountInfo {

    override fun invoke(): AccountInfo = ServiceContainer
        .resolver
        .resolve(AccountInfo::class.java)
        ?: throw DefinitionException("can not resolve class: ${AccountInfo::class.java.name}")

}
