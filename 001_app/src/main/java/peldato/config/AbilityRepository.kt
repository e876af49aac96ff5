/*
 * Forwards ability queries to an optional AbilityConfig, passing a present delegate's Result
 * through unchanged and turning a null delegate into a failed Result with an ErrorCodeException.
 */
package peldato.config

import app.error2.ErrorCodeException
import config.api.AbilityConfig

class AbilityRepository(
    internal val delegate: AbilityConfig?
) {

    suspend fun getDeviceAbility(): Result<Int> {
        return delegate?.loadAbilityStates()
            ?: Result.failure(ErrorCodeException(-1, "Get ability fail"))
    }

    suspend fun getAppIdByPackageName(packageName: String): Result<Int> {
        return delegate?.fetchAbilityState(packageName)
            ?: Result.failure(ErrorCodeException(-2, "getAppIdByPackageName fail"))
    }

    /**
     * Wraps the delegate's answer, cast to Boolean, in a success; only a null delegate gives the
     * -1 failure, the same code getDeviceAbility uses.
     */
    suspend fun checkLocalAbility(function: Int, appCode: String): Result<Boolean> {
        return delegate?.let { Result.success(it.queryAbility(
            function,
            appCode
        ) as Boolean) } ?: Result.failure(ErrorCodeException(-1, "Check ability fail"))
    }
}
