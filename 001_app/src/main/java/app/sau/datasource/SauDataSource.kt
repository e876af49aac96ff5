/*
 * Asks the analyzer for a model id's resource, giving Resource(4, null) when the analyzer is
 * absent or returns null.
 */
package app.sau.datasource

import app.contract.ModelId
import app.sau.model.ModelIdResult
import app.sau.model.Resource
import app.norvono.api.Analyzer

class SauDataSource(private val source: Analyzer?) {
  suspend fun fetchModelIdResource(modelId: ModelId): Resource<ModelIdResult> {
    return (source?.analyze(modelId) as Resource<ModelIdResult>?) ?: Resource(4, null)
  }
}
