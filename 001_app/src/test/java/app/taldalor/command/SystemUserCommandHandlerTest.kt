package app.taldalor.command

import android.os.UserManager
import app.contract.ErrorCode2
import app.contract.ServiceException
import com.oplus.peldato.PeldaToApplication
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The LAN server's start, resume, connect and send steps run for the system user only, whatever the game mode. */
@RunWith(RobolectricTestRunner::class)
@Config(application = PeldaToApplication::class)
class SystemUserCommandHandlerTest {

    @Before
    fun start() = System.load(System.getProperty("cpkit.library"))

    private fun SystemUserCommandHandler.gated() = listOf(
        checkStartPrerequisites(), checkResumePrerequisites(), checkConnectPrerequisites(), checkSendPrerequisites()
    ).map { (it.exceptionOrNull() as ServiceException?)?.error }

    @Test
    fun stepsPassForTheSystemUserOnly() {
        val handler = SystemUserCommandHandler()
        // Game mode is off ("debug_gamemode_value" unset): the system user still passes.
        assertEquals(List(4) { null }, handler.gated())
        assertEquals(null, handler.checkDiscoverPrerequisites().exceptionOrNull())

        val users = RuntimeEnvironment.getApplication().getSystemService(UserManager::class.java)
        shadowOf(users).setIsSystemUser(false)
        assertEquals(List(4) { ErrorCode2.LAN_ERROR_NON_SYSTEM_USER }, handler.gated())
    }
}
