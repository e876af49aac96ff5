/*
 * Selects strategy keys and records the matches in updateList.
 */
package fusion.discovery.cache

import com.oplus.pantaconnect.agents.StrategyType

/** 按包含的策略名过滤策略键 */
internal class StrategyPrefixFilter(
    private val strategyType: StrategyType,
    private val updateList: MutableList<String>
) : (String) -> Boolean {
    override fun invoke(key: String): Boolean {
        // Uses contains, so the strategy name may appear anywhere in the key.
        val matched = key.contains(strategyType.name)
        if (matched) updateList.add(key)
        return matched
    }
}
