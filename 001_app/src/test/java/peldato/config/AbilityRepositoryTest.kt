package peldato.config

import app.error2.ErrorCodeException
import config.api.AbilityConfig
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test

class AbilityRepositoryTest {

    /** Answers queryAbility as AbilityManager does: a plain Boolean, true when every bit is granted. */
    private class MaskConfig(private val granted: Int) : AbilityConfig {
        override suspend fun queryAbility(model: Int, type: String): Any = (granted and model) == model
        override fun init() {}
        override fun enableAbility(type: String) {}
        override fun disableAbility(type: String) {}
        override suspend fun loadAbilityStates(): Result<Int> = Result.success(granted)
        override suspend fun fetchAbilityState(type: String): Result<Int> = Result.success(type.length)
    }

    @Test
    fun checkLocalAbilityWrapsTheDelegatesAnswer() = runBlocking {
        val repository = AbilityRepository(MaskConfig(0b0110))
        assertEquals(Result.success(true), repository.checkLocalAbility(0b0100, "com.example"))
        assertEquals(Result.success(false), repository.checkLocalAbility(0b1000, "com.example"))
    }

    @Test
    fun missingDelegateFailsWithEachQuerysCode() = runBlocking {
        val repository = AbilityRepository(null)
        val codes = listOf(
            repository.checkLocalAbility(1, "com.example").exceptionOrNull(),
            repository.getDeviceAbility().exceptionOrNull(),
            repository.getAppIdByPackageName("com.example").exceptionOrNull(),
        ).map { (it as ErrorCodeException).errorCode }
        assertEquals(listOf(-1, -1, -2), codes)
    }
}
