/*
 * Value record that links a model id to a resource version and path.
 */
package app.iot

import app.contract.ModelId

data class ModelIdResource(
    val modelId: ModelId,
    val resourceVersion: Int,
    val resourcePath: String
)
