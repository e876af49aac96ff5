package nfc.share

import account2.AccountClient
import app.codec.CommonUtils
import app.di3.ServiceContainer

/**
 * The local account's short (3-byte) hash, which a peer puts at the head of its NFC device id;
 * null when no account client is registered or it has no hash.
 */
internal fun CommonUtils.getLocalAcHash(): ByteArray? =
    (ServiceContainer.registry.definitions.resolve(AccountClient::class.java) as? AccountClient)?.getAccountHash()
