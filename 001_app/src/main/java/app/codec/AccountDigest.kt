package app.codec

import account2.AccountInfo
import app.contract.DeviceAddress
import app.contract.ErrorCode2
import app.contract.ServiceException
import app.di3.ServiceContainer
import di.definition.DefinitionException

/**
 * The local account's digest, as the LAN packets carry it: the first 3 bytes of the signed-in
 * account's hash. Fails when no account service is registered, or when the hash is missing or
 * shorter than 3 bytes (no account signed in).
 */
fun CommonUtils.fetchAccountDigest(): Result<DeviceAddress> = runCatching {
    val account = ServiceContainer.registry.resolveOrNull(AccountInfo::class.java)
        ?: throw DefinitionException("can not resolve class: " + AccountInfo::class.java.name)
    val hash = account.accountHash
    if (hash == null || hash.size < 3) {
        throw ServiceException(ErrorCode2.ACCOUNT_DIGEST_INVALID)
    }
    DeviceAddress(hash.copyOfRange(0, 3))
}
