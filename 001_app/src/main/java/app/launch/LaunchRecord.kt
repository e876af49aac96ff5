/*
 * Holds one launch made under a component key and strategy, with its time in milliseconds.
 */
package app.launch

import com.oplus.pantaconnect.fusionservice.PullUpStrategyType

data class LaunchRecord(
    val timestamp: Long,
    val componentKey: String,
    val strategy: PullUpStrategyType
)
