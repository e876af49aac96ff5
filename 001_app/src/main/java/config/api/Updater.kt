package config.api

import app.contract.ModelId
import app.jaltalor.RusUpdateCallback

/**
 * A check is keyed by model, while an apply takes the callback that each updated config is reported to.
 */
interface Updater {
    fun checkForUpdate(model: ModelId)
    fun applyUpdate(callback: RusUpdateCallback)
}
