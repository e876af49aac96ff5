package app.di2

import android.provider.Settings
import app.di3.ServiceContainer
import com.oplus.peldato.PeldaToApplication
import org.junit.After
import kotlinx.coroutines.job
import kotlinx.coroutines.joinAll
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.annotation.experimental.LazyApplication

/**
 * The program's debug log, as the application installs its logger: it follows the system's log switch
 * ("log_switch_type"), read at start and again each time the setting changes.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = PeldaToApplication::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class AndroidLoggerTest {

    private val saved = AndroidLogger.logSwitchOn

    @Before
    fun start() {
        System.load(System.getProperty("cpkit.library"))
    }

    @After
    fun restore() {
        AndroidLogger.logSwitchOn = saved
    }

    /** The logger's switch once the reads it launched (at start, on each change) have ended. */
    private fun switchAfterReads(): Boolean = runBlocking {
        val logger = ServiceContainer.logger as AndroidLogger
        logger.scope.coroutineContext.job.children.toList().joinAll()
        logger.isEnabled
    }

    @Test
    fun theDebugLogFollowsTheSystemsLogSwitch() {
        val app = RuntimeEnvironment.getApplication()
        val uri = Settings.System.getUriFor("log_switch_type")
        // No switch set: off once the start's read is done.
        assertFalse(switchAfterReads())

        Settings.System.putInt(app.contentResolver, "log_switch_type", 1)
        app.contentResolver.notifyChange(uri, null)
        assertTrue(switchAfterReads())

        Settings.System.putInt(app.contentResolver, "log_switch_type", 0)
        app.contentResolver.notifyChange(uri, null)
        assertFalse(switchAfterReads())
    }
}
