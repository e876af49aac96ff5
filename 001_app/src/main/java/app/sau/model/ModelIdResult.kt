package app.sau.model

import app.contract.ModelId

/**
 * The model that a SAU query delivered and the path of its resource on the device.
 */
data class ModelIdResult(
    val model: ModelId,
    val path: String
)
