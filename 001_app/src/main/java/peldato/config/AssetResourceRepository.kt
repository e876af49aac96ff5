/*
 * Looks up a model's ResourceInfo through an optional AssetResourceCopy, returning the delegate's
 * Result as is, or an IllegalStateException failure when the delegate is null.
 */
package peldato.config

import app.contract.ModelId
import com.oplus.peldato.appcore.config.model.ResourceInfo
import config.api.AssetResourceCopy

class AssetResourceRepository(
    @JvmField internal val delegate: AssetResourceCopy?
) {
    suspend fun queryConfigResource(modelId: ModelId): Result<ResourceInfo> {
        return delegate?.fetchResourceInfo(modelId)
            ?: Result.failure(IllegalStateException("query sau resource failed,delegate is null"))

    }
}
