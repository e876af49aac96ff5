package com.oplus.peldato.appcore.brabeza

import android.content.DialogInterface
import android.os.Looper
import androidx.appcompat.app.AlertDialog
import app.di3.ServiceContainer
import app.events.EventBusRegistry
import com.oplus.peldato.PeldaToApplication
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.shadows.ShadowDialog
import sysevent.SysEventTopic

/**
 * The traffic reminder: a dialog whose buttons store whether to remind again and tell the program's
 * event bus (continue: BrabeZaConfirmed, cancel: Topic43), then close.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = PeldaToApplication::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class BrabeZaActivityTest {

    private val savedDefinitions = HashMap(ServiceContainer.registry.container.definitions)

    // The program's application loads its modules (and, as the test process is its main one, the native kit's stand-in).
    @Before
    fun loadNativeKit() = System.load(System.getProperty("cpkit.library"))

    @After
    fun restore() {
        ServiceContainer.registry.container.definitions.clear()
        ServiceContainer.registry.container.definitions.putAll(savedDefinitions)
    }

    /** Subscribes to [topic] on the program's bus and counts down when it is posted. */
    private fun heard(topic: SysEventTopic) = CountDownLatch(1).also { latch ->
        ServiceContainer.scope.registry.resolve(EventBusRegistry::class.java)!!.register(topic) { _, _ -> latch.countDown() }
    }

    private fun remindAgain(activity: BrabeZaActivity) = activity.createDeviceProtectedStorageContext()
        .getSharedPreferences("oaf_config_status", 0).getBoolean("traffic_remind", false)

    @Test
    fun continueStoresTheReminderAndTellsTheBus() {
        val activity = Robolectric.buildActivity(BrabeZaActivity::class.java).setup().get()
        val confirmed = heard(SysEventTopic.BrabeZaConfirmed)
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertTrue(dialog.isShowing)

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()

        assertTrue(confirmed.await(5, TimeUnit.SECONDS))
        assertTrue("the unticked box keeps the reminder", remindAgain(activity))
        assertFalse(dialog.isShowing)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun cancelKeepsTheReminderAndTellsTheBus() {
        val activity = Robolectric.buildActivity(BrabeZaActivity::class.java).setup().get()
        val cancelled = heard(SysEventTopic.Topic43)

        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()

        assertTrue(cancelled.await(5, TimeUnit.SECONDS))
        assertTrue(remindAgain(activity))
        assertTrue(activity.isFinishing)
    }
}
