/*
 * Selects discovery keys ending in the given strategy whose cache has no wakeup. When no other key
 * shares the serviceId, it drops that serviceId's query callback.
 */
package fusion.discovery.cache

import com.oplus.pantaconnect.agents.StrategyType
import com.oplus.pantaconnect.discovery.fusionprovider.FusionProvider

/** 按策略后缀过滤，将匹配的 discovery key 记录到 updateList 并在需要时从 queryCallbacks 中移除 */
internal class StrategySuffixFilter(
    private val fusionProvider: FusionProvider,
    private val strategyType: StrategyType,
    private val updateList: MutableList<String>
) : (String) -> Boolean {
    override fun invoke(key: String): Boolean {
        val discovererCache = fusionProvider.discoveryMap[key]
        val wakeUp = discovererCache?.options?.wakeup
        // Example: with strategy BLE, "svc_BLE" matches only if its cache has no wakeup, and a
        // missing cache counts as none; "svc_BLE2" never matches.
        val matched = key.endsWith("_${strategyType.name}") && wakeUp == null
        if (matched) {
            updateList.add(key)
            // The serviceId is the text before the first underscore.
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
