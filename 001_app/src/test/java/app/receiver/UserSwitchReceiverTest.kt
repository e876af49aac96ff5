package app.receiver

import android.content.Intent
import android.os.UserManager
import com.oplus.peldato.PeldaToApplication
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.experimental.LazyApplication
import sysevent.SysEventTopic

/**
 * The user's switching to the background and back, through the receiver that the status registry starts
 * while one of its topics is subscribed: told to the LAN server's subscriptions (Background, Foreground)
 * only when this process runs as the system user.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = PeldaToApplication::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class UserSwitchReceiverTest : StatusRegistryTestBase() {

    private fun switchAndBack() {
        subscribe(SysEventTopic.Background, SysEventTopic.Foreground)
        send(Intent(Intent.ACTION_USER_BACKGROUND))
        send(Intent(Intent.ACTION_USER_FOREGROUND))
    }

    @Test
    fun theSystemUsersSwitchesReachTheSubscribers() {
        assertTrue(context.getSystemService(UserManager::class.java).isSystemUser)
        switchAndBack()
        assertEquals(counted(SysEventTopic.Background, SysEventTopic.Foreground), heard(2) { it.topic })
    }

    @Test
    fun anotherUsersSwitchesAreNotTold() {
        shadowOf(context.getSystemService(UserManager::class.java)).setIsSystemUser(false)
        switchAndBack()
        assertEquals(counted<SysEventTopic>(), heard(0) { it.topic })
    }
}
