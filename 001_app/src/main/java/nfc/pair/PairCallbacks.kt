/*
 * Callbacks that ask whether strategy data may pair and report pair events and results.
 */
package nfc.pair

import nfc.strategy.ActionResult
import nfc.strategy.OuterStrategyData
import nfc.strategy.PairEvent

interface PairCallbacks {
    fun isPairable(strategyData: OuterStrategyData): Boolean

    fun onPairEvent(pairEvent: PairEvent)

    fun onPairStatus(actionResult: ActionResult)
}
