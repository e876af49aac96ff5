package app.future

import android.content.Context
import android.provider.Settings
import app.codec.CommonUtils
import app.di3.ServiceContainer
import kotlinx.coroutines.runBlocking
import moduledsl.buildConfig
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * The conflict check a screen cast share makes before it sends its card (ShareAgentOptions): a
 * request without a device id is refused, and with no PC connected (pc_connect_state) the cast
 * meets no conflict.
 */
@RunWith(RobolectricTestRunner::class)
class ScreenCastConflictProcessorTest {

    private val context: Context = RuntimeEnvironment.getApplication()
    private val savedDefinitions = HashMap(ServiceContainer.registry.container.definitions)

    @After
    fun restore() {
        ServiceContainer.registry.container.definitions.clear()
        ServiceContainer.registry.container.definitions.putAll(savedDefinitions)
    }

    @Test
    fun aMissingDeviceIdIsRefusedAndWithoutAConnectedPcTheCastIsIdle() = runBlocking {
        ServiceContainer.registry.loadComponents(listOf(CommonUtils.buildConfig { single<Context> { context } }))
        val processor = ScreenCastConflictProcessor()

        assertTrue(processor.checkConflict(null).exceptionOrNull() is IllegalArgumentException)
        assertTrue(processor.checkConflict("").isFailure)

        Settings.Secure.putInt(context.contentResolver, "pc_connect_state", 1)
        assertEquals(CyraraPtcChannelManager.SCREEN_CAST_IDLE, processor.checkConflict("peer-dvd").getOrThrow())
    }
}
