package config.api

import app.contract.ModelId

/**
 * A check is keyed by model, while an apply takes a full UpdateConfig.
 */
interface Updater {
    fun checkForUpdate(model: ModelId)
    fun applyUpdate(config: UpdateConfig)
}
