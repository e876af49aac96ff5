/*
 * Serves model resources from local storage, refreshing them from a SAU data source when a
 * per-model query window has expired. A mutex guards the check-and-stamp of the timestamp map so
 * concurrent callers for one model agree on who queries. A query that is due fetches the model's
 * resource and runs updateAndOpen on the result. Every path ends by opening the local model
 * directory.
 */
package app.resource

import app.contract.ModelId
import app.sau.datasource.SauDataSource
import di.definition.DefinitionException
import app.device6.TimestampComparable
import app.di3.ServiceContainer
import utils.CommonUtils
import java.time.OffsetDateTime
import java.time.ZoneOffset
import java.util.concurrent.ConcurrentHashMap
import log2.AppCoreLog
import kotlinx.coroutines.sync.Mutex
import app.sau.model.ModelIdResult

class SauResourceRepository {
    /**
     * Keyed by model text; values hold epoch seconds of the last SAU query attempt.
     */
    val queryTimestamps = ConcurrentHashMap<String, TimestampComparable>()
    val mutex: Mutex = Mutex()

    /**
     * Resolves the SAU data source from the service container only when a query is actually due.
     */
    object SauDataSourceProvider : () -> SauDataSource {
        override fun invoke(): SauDataSource {
            return ServiceContainer.instance.core.registry.resolve(SauDataSource::class.java)
                ?: throw DefinitionException(
                    "can not resolve class: " + SauDataSource::class.java.name,
                )
        }
    }

    suspend fun queryDiscoveryRes(
        id: ModelId,
    ): Result<ModelResource> {
        // SAU is queried at most once per model every two hours; otherwise the local copy is used.
        mutex.lock()
        val shouldQuerySau =
            try {
                val lastQueryTimestamp = queryTimestamps[id.text]
                val isExpired =
                    if (lastQueryTimestamp == null) {
                        true
                    } else {
                        val nowSeconds =
                            OffsetDateTime.now(ZoneOffset.UTC).toEpochSecond()
                        val lastSeconds = lastQueryTimestamp.timeMillis
                        // A clock that moved backwards also counts as expired; last 1000 and now
                        // 8200 differ by 7200, which is expired, while now 8199 is not.
                        if (nowSeconds < lastSeconds || nowSeconds - lastSeconds >= 7200) {
                            true
                        } else {
                            false
                        }
                    }
                if (isExpired) {
                    val nowSeconds =
                        OffsetDateTime.now(ZoneOffset.UTC).toEpochSecond()
                    // The stamp is written before the query runs, so a failed query still blocks
                    // another attempt for two hours.
                    queryTimestamps[id.text] = TimestampComparable(nowSeconds)
                    true
                } else {
                    false
                }
            } finally {
                // The lock is released before the fetch and copy, so other callers are not held
                // during that work.
                mutex.unlock()
            }
        if (!shouldQuerySau) {
            return ModelResource.Loader.openResource(
                id,
                CommonUtils.getModelDirectory(id),
            )
        }
        AppCoreLog.logDebugTagged(
            "SauResourceRepository",
            "foreign device query Resource from SAU, modelId is $id",
        )
        val queryResult =
            lazy(SauDataSourceProvider)
                .value
                .fetchModelIdResource(id)
        val code = queryResult.code
        // Only codes 0 and 5 are treated as usable; any other code skips the update and falls
        // through to the local copy.
        if (code != 0 && code != 5) {
            AppCoreLog.logDebugTagged(
                "SauResourceRepository",
                "queryDiscoveryRes failed. SauErrorNo: $code",
            )
        } else {
            val responseCode = queryResult.code
            AppCoreLog.logDebugTagged(
                "SauResourceRepository",
                "query sau response code: $responseCode",
            )
            // A missing payload is logged, and the local directory is still opened below.
            val modelIdResult = queryResult.data as ModelIdResult?
            if (modelIdResult != null) {
                val failure =
                    ModelResource.Loader.updateAndOpen(
                        modelIdResult.model,
                        modelIdResult.path,
                    ).exceptionOrNull()
                if (failure != null) {
                    val errorMessage = failure.message
                    AppCoreLog.logWarningTagged(
                        "SauResourceRepository",
                        "updateToLocal failed, $errorMessage",
                    )
                }
            } else {
                AppCoreLog.logErrorTagged(
                    "SauResourceRepository",
                    "queryDiscoveryRes failed. modelIdResource is null",
                )
            }
        }
        // The result never depends on the update's outcome; it reflects whatever the local model
        // directory holds now.
        return ModelResource.Loader.openResource(
            id,
            CommonUtils.getModelDirectory(id),
        )
    }
}
