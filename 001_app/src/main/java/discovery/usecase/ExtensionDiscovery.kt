/*
 * Passes cloud device, BLE scan rescheduling, iOS bind/unbind, server domain, key hash and bind
 * history requests to the optional useCase session and returns its Result unchanged. When useCase
 * is null, each suspend method returns a failure wrapping a ServiceException with
 * USE_CASE_NULL_ERROR instead of throwing, so callers handle a missing session the same way as a
 * failed call. Only the BLE rescheduling path logs, and only on failure.
 */
package discovery.usecase

import app.contract.BoundDeviceInfo
import app.contract.CloudDeviceData
import app.contract.ErrorCode2
import app.contract.ServiceException
import app.fusion.FusionSession
import com.oplus.logcore.LogCoreConnector
import encoding.DiscoveryLog

/**
 * 扩展发现类（use-case层）
 *
 */
class ExtensionDiscovery(internal val useCase: FusionSession? = null) {

    /** Where a peer's log broadcast is handed on as an exception record; none while unset. */
    @Volatile
    var logSender: LogCoreConnector? = null

    suspend fun getCloudDeviceInfo(useCache: Boolean): Result<CloudDeviceData> {
        // useCache is passed straight through; this class keeps no cache of its own.
        return useCase?.getCloudDeviceData(useCache)
            ?: Result.failure(ServiceException(ErrorCode2.USE_CASE_NULL_ERROR))
    }

    suspend fun rescheduleBleScan(): Result<Unit> {
        val result = useCase?.rescheduleBleScan()
            ?: Result.failure(ServiceException(ErrorCode2.USE_CASE_NULL_ERROR))

        // The failure is logged whether it came from the session or from a null useCase, and the
        // same Result is still returned.
        result.exceptionOrNull()?.let {
            DiscoveryLog.logErrorTagged("ExtensionDiscovery", "Reschedule ble scan failed, details=${it.message}")
        }

        return result
    }

    suspend fun bindIosConnect(
        deviceId: String,
        gaiaId: String,
        token: String
    ): Result<Boolean> {
        return useCase?.bindIosConnect(deviceId, gaiaId, token)
            ?: Result.failure(ServiceException(ErrorCode2.USE_CASE_NULL_ERROR))
    }

    suspend fun unbindIos(
        gaiaId: String,
        token: String
    ): Result<Boolean> {
        return useCase?.unbindIos(gaiaId, token)
            ?: Result.failure(ServiceException(ErrorCode2.USE_CASE_NULL_ERROR))
    }

    suspend fun getServerDomain(): Result<String> {
        return useCase?.getServerDomain()
            ?: Result.failure(ServiceException(ErrorCode2.USE_CASE_NULL_ERROR))
    }

    suspend fun getIosKeyHash(): Result<String> {
        return useCase?.getIosKeyHash()
            ?: Result.failure(ServiceException(ErrorCode2.USE_CASE_NULL_ERROR))
    }

    suspend fun queryIosBindHistory(): Result<List<BoundDeviceInfo>> {
        return useCase?.queryIosBindHistory()
            ?: Result.failure(ServiceException(ErrorCode2.USE_CASE_NULL_ERROR))
    }
}
