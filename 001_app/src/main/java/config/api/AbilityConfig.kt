/*
 * Declares calls to enable or disable a named ability, plus suspend queries that report ability
 * state as a Result.
 */
package config.api

/**
 * 功能开启配置
 */
interface AbilityConfig {
    suspend fun queryAbility(model: Int, type: String): Any
    fun init()

    fun enableAbility(type: String)

    fun disableAbility(type: String)
    suspend fun loadAbilityStates(): Result<Int>
    suspend fun fetchAbilityState(type: String): Result<Int>

}
