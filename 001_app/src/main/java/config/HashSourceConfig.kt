package config

import settings.AccountHashStore

/** Tells whether the account hash comes from the local source rather than the account service. */
class HashSourceConfig(private val store: AccountHashStore) {
    fun useLocalSource(): Boolean = store.delegate != null
}
