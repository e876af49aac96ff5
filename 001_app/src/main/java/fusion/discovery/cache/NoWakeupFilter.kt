/*
 * Selects the discovery keys whose cached options carry no wakeup and records each one in
 * updateList. For a serviceId left with no other strategy key, it also removes that serviceId's
 * query callback.
 */
package fusion.discovery.cache

import com.oplus.pantaconnect.discovery.fusionprovider.FusionProvider

/** 过滤无唤醒的策略键，并在 serviceId 下无其他策略时移除 queryCallback */
internal class NoWakeupFilter(
    private val fusionProvider: FusionProvider,
    private val updateList: MutableList<String>
) : (String) -> Boolean {
    override fun invoke(key: String): Boolean {
        val discovererCache = fusionProvider.discoveryMap[key]
        val wakeUp = discovererCache?.options?.wakeup
        // A key with no entry in discoveryMap also counts as having no wakeup.
        val matched = wakeUp == null
        if (matched) {
            updateList.add(key)
            // Example: for "svcA_BLE", serviceId is "svcA"; if "svcA_LAN" is also in discoveryMap,
            // the callback stays.
            val serviceId = key.substringBefore("_")
            val hasOtherSameService = fusionProvider.discoveryMap.keys.any {
                it.startsWith("${serviceId}_") && it != key
            }
            if (!hasOtherSameService) {
                fusionProvider.queryCallbacks.remove(serviceId)
            }
        }
        return matched
    }
}
