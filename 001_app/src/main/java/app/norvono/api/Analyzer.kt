/*
 * Declares a suspending analysis that takes a ModelId and returns an untyped result.
 */
package app.norvono.api

import app.contract.ModelId

interface Analyzer {

    suspend fun analyze(modelId: ModelId): Any
}
