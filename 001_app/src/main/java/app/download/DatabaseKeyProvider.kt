/*
 * Supplies the ConfigData from the provider's params.updateConfig, throwing NullPointerException
 * if it is null.
 */
package app.download

import app.condition.ConfigData

/**
 * 提供一个读取数据库的key
 */
internal class DatabaseKeyProvider(private val provider: AccountCacheStore) :
    () -> ConfigData {
    override fun invoke(): ConfigData {
        return provider.params.updateConfig!!
    }
}
