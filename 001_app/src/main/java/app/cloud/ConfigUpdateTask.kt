/*
 * Runs one check-update cycle for a set of config keys against the shared ConfigManager. It reads
 * each key's stored version and claims keys in the manager's pendingKeys set so concurrent tasks
 * do not request the same code. It then asks the fetcher for updates and releases the claims. The
 * response decides whether items are only handled, fetched versions are recorded, or updates are
 * applied and the max version persisted; a failed apply leads to a scheduled retry. Errors go to
 * the manager's log and errorListener.
 */
package app.cloud

import android.content.Context
import app.condition.CheckUpdateConfigItem
import app.remote.RemoteConfig

/**
 * 更新配置逻辑
 */
class ConfigUpdateTask(private val context: Context, private val manager: ConfigManager, private val keys: List<String>) : Runnable {

    override fun run() {
        // Null or empty keys are dropped; each remaining key's version is read from prefs under
        // the key itself, and is 0 when absent.
        val validKeys = keys.filter { !it.isNullOrEmpty() }
        val statusList = validKeys.map {
            CheckUpdateConfigItem(configCode = it, version = manager.storage.prefs.getInt(it, 0))
        }
        val accountId = manager.accountProvider.getAccountId()
        // Without an account id no fetch happens: the start is reported and all items go straight
        // to handleItems.
        if (accountId == null || accountId.isEmpty()) {
            manager.reportListener.onStart(RemoteConfig.describe(context))
            manager.handleItems(statusList)
            return
        }
        try {
            val filteredList: ArrayList<CheckUpdateConfigItem>
            // Checking and claiming happen under the pendingKeys lock, so two tasks never both
            // request one config code. If every code is already pending, the task ends without a
            // request.
            synchronized(manager.pendingKeys) {
                filteredList = statusList.filterTo(ArrayList()) { !manager.pendingKeys.contains(it.configCode) }
                if (filteredList.isEmpty()) {
                    return
                }
                val configCodes = filteredList.map { it.configCode.toString().apply { manager.reportListener.onStop(this) } }
                manager.pendingKeys.addAll(configCodes)
            }
            manager.log("will checking $filteredList", "Request")
            val response = try {
                // The dimension mask is read from prefs under "ConditionsDimen", where 0 means no
                // masking, and the account id is passed as the base URL.
                manager.fetcher.fetchConfigs(
                    filteredList,
                    manager.storage.prefs.getInt("ConditionsDimen", 0),
                    manager.accountProvider.getAccountId()
                )
            } finally {
                // Keys are released as soon as the fetch returns or throws, before the response is examined.
                synchronized(manager.pendingKeys) {
                    manager.pendingKeys.removeAll(filteredList.map { it.configCode })
                }
            }
            // When checkResponse rejects the response, nothing further runs.
            if (manager.checkResponse(filteredList, response)) {
                val errorCode = response.errorCode
                if (errorCode != null && errorCode == 200) {
                    val configUpList = response.itemList
                    if (configUpList == null || configUpList.isEmpty()) {
                        manager.log(
                            "config update list is empty, need not to pull new configs",
                            "Request"
                        )
                        manager.handleItems(filteredList)
                        if (response.productMaxVersion != null && response.productMaxVersion!!.toInt() > 0) {
                            manager.storage.saveMaxVersion(response.productMaxVersion!!)
                            return
                        }
                        return
                    } else if (response.productMaxVersion == null || response.productMaxVersion!! <= 0) {
                        manager.log(
                            "unavailable checkUpdate Request, maxVersion is 0", "Request"
                        )
                        for (configItem in configUpList.filter { it.version!! <= 0 }) {
                            val it = configItem.configCode
                                ?: throw NullPointerException()
                            manager.updateFetchedVersion(it, configItem.fetchedVersion)
                        }
                        return
                    } else if (manager.applyUpdates(
                            context,
                            configUpList
                        )
                    ) {
                        manager.storage.saveMaxVersion(response.productMaxVersion!!)
                        manager.storage.updateState = -1
                    } else {
                        if (manager.activeStates.contains(1)) {
                            manager.storage.updateState = 1
                        } else {
                            manager.storage.updateState = 0
                        }
                        if (manager.storage.updateState != 1 || !manager.storage.isTestMode) {
                            val c2 = manager.retryPolicy
                            System.currentTimeMillis().toString()
                            c2.schedule()
                        }
                    }
                    // Both outcomes of applyUpdates reach this persist.
                    manager.storage.persist()
                    return
                }
                manager.log(
                    "request failed, errorCode is ${response.errorCode}. please check network , request params or server response", "Request"
                )
                manager.handleItems(filteredList)
            }
        } catch (e2: Exception) {
            manager.log("checkUpdateRequest failed, reason is $e2", "Request")
            manager.errorListener.onFailure(e2.message.orEmpty(), e2)
        }
    }

}
