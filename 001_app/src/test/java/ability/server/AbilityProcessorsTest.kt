package ability.server

import app.codec.CommonUtils
import app.di2.AbilityRepositoryProvider
import app.di3.ServiceContainer
import com.google.protobuf.Int32Value
import com.oplus.pantaconnect.sdk.ResultCode
import com.oplus.pantaconnect.sdk.SealedResult
import config.api.AbilityConfig
import kotlinx.coroutines.runBlocking
import moduledsl.buildConfig
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import peldato.config.AbilityRepository

/**
 * The ability requests: checkLocalAbility answers one byte, getAppIdByPackageName answers a
 * sealed result through the stream listener; both go through the repository the container builds.
 */
@RunWith(RobolectricTestRunner::class)
class AbilityProcessorsTest {

    /** The loaded ability config: abilities by bit mask, app ids by package name length. */
    private class Config(private val granted: Int) : AbilityConfig {
        override suspend fun queryAbility(model: Int, type: String): Any = (granted and model) == model
        override fun init() {}
        override fun enableAbility(type: String) {}
        override fun disableAbility(type: String) {}
        override suspend fun loadAbilityStates(): Result<Int> = Result.success(granted)
        override suspend fun fetchAbilityState(type: String): Result<Int> = Result.success(type.length)
    }

    private fun register(config: AbilityConfig?) = ServiceContainer.registry.loadComponents(listOf(CommonUtils.buildConfig {
        if (config != null) {
            single<AbilityConfig> { config }
            factory<AbilityRepository>(definition = AbilityRepositoryProvider)
        } else {
            single<AbilityRepository> { AbilityRepository(null) }
        }
    }))

    private fun appId(packageName: String): SealedResult = runBlocking {
        var reply: SealedResult? = null
        GetAppIdByPackageNameProcessor().handleStreamRequest(null, packageName.toByteArray()) { method, bytes ->
            assertEquals("getAppIdByPackageName", method)
            reply = SealedResult.parseFrom(bytes)
            true
        }
        reply!!
    }

    @Test
    fun grantedAbilitiesAndAppIdsAreAnswered() = runBlocking {
        register(Config(0b0110))
        val check = CheckLocalAbilityProcessor()
        assertArrayEquals(byteArrayOf(1), check.handleRequest("4", "com.example".toByteArray()))
        assertArrayEquals(byteArrayOf(0), check.handleRequest("8", "com.example".toByteArray()))
        assertArrayEquals(ByteArray(0), check.handleRequest(null, "com.example".toByteArray()))

        val reply = appId("com.example")
        assertEquals(ResultCode.SUCCESS, reply.resultCode)
        assertEquals(11, Int32Value.parseFrom(reply.data).value)
    }

    @Test
    fun withoutAConfigAbilitiesAreDeniedAndTheAppIdFails() = runBlocking {
        register(null)
        assertArrayEquals(byteArrayOf(0), CheckLocalAbilityProcessor().handleRequest("4", "com.example".toByteArray()))

        val reply = appId("com.example")
        assertEquals(ResultCode.ERROR, reply.resultCode)
        assertEquals("getAppIdByPackageName fail", reply.message)
    }
}
