/*
 * Maps each pull-up strategy to hourly and daily launch caps and a minimum interval in seconds.
 * STRATEGY_UNKNOWN and any unlisted strategy get the strictest values: 3 per hour, 10 per day and
 * 300 s apart.
 */
package app.launch

import com.oplus.pantaconnect.fusionservice.PullUpStrategyType

data class StrategyConfig(
    val maxHourlyLaunches: Int,
    val maxDailyLaunches: Int,
    val minIntervalSeconds: Int,
    val description: String
) {
    companion object {
        fun forStrategy(strategy: PullUpStrategyType): StrategyConfig {
            return when (strategy) {
                PullUpStrategyType.STRATEGY_UNKNOWN -> StrategyConfig(3, 10, 300,
                    "默认值，最保守的策略")

                PullUpStrategyType.CONSERVATIVE_BACKGROUND -> StrategyConfig(4, 30, 60,
                    "保守后台策略：适用于低频、非紧急的后台任务")

                PullUpStrategyType.BALANCED_INTERACTION -> StrategyConfig(6, 50, 60,
                    "平衡交互策略：适用于重要但非紧急的后台事件")

                // Int.MAX_VALUE turns off the hourly and daily checks. These two strategies use
                // the keep-alive back-off instead, so their 30 s interval feeds only the wait
                // estimate.
                PullUpStrategyType.IMMEDIATE_RESPONSE -> StrategyConfig(Int.MAX_VALUE,
                    Int.MAX_VALUE, 30, "立即响应策略：适用于用户主动操作，需要立即响应的场景")

                PullUpStrategyType.CUSTOM -> StrategyConfig(Int.MAX_VALUE, Int.MAX_VALUE, 30,
                    "自定义策略：允许SDK集成方直接设置拉起参数")

                else -> StrategyConfig(3, 10, 300, "未知策略，使用最保守配置")
            }
        }
    }
}
