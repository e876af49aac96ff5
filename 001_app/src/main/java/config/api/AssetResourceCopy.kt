package config.api

import app.contract.ModelId
import com.oplus.peldato.appcore.config.model.ResourceInfo
import java.io.Serializable

/**
 * 拷贝assets文件夹中的资源
 */
interface AssetResourceCopy {
    fun startCopy()
    fun cancelCopy()
    fun notifyCopyDone()
    /**
     * Suspends, and wraps the lookup for the given model in a Result.
     */
    suspend fun fetchResourceInfo(model: ModelId): Result<ResourceInfo>
    fun clearCache()
    fun verifyAssets()
    /**
     * Combines an id, a path and a result string into one Serializable record.
     */
    fun buildCopyRecord(deviceType: Int, modelId: String, packageName: String): Result<String>

    val assetNames: List<String>
    val targetPath: String
    val sourcePath: String
}

/** buildCopyRecord for Java callers, which can't name a Result-returning member: the path, or null on failure. */
fun AssetResourceCopy.copyRecordPath(deviceType: Int, modelId: String, packageName: String): String? =
    buildCopyRecord(deviceType, modelId, packageName).getOrNull()
