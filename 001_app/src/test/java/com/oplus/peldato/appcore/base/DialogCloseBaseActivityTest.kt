package com.oplus.peldato.appcore.base

import android.content.Intent
import android.os.Bundle
import android.os.Looper
import com.oplus.pantaconnect.appcore.devicediscovery.ui.DialogActivity
import com.oplus.pantaconnect.appcore.dialog.IInnerIpcInterface
import com.oplus.peldato.PeldaToApplication
import app.di3.ServiceContainer
import hotspot.listener.StateCallback
import sysevent.SysEvent
import sysevent.SysEventTopic
import app.device5.DeviceInfo2
import java.time.Duration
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

/**
 * A dialog that listens for the screen going off (the discovery dialog does) closes when the
 * system reports it on the program's event bus, and its client is told the dialog was cancelled.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = PeldaToApplication::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class DialogCloseBaseActivityTest {

    private val told = mutableListOf<String?>()
    private val client = object : IInnerIpcInterface.Stub() {
        override fun request(method: String?, params: String?, data: String?, bundle: Bundle?): Bundle? =
            null.also { synchronized(told) { told += params } }
    }

    @Before
    fun loadNativeKit() = System.load(System.getProperty("cpkit.library"))

    @Test
    fun theDiscoveryDialogClosesWhenTheScreenGoesOff() {
        val controller = Robolectric.buildActivity(DialogActivity::class.java,
            Intent().putExtra("intent_bundle", Bundle().apply {
                putBinder("intent_binder", client)
                // One plug-in device found nearby.
                putByteArray("base_view_data", DeviceInfo2.newBuilder().setBleTag("tag-1")
                    .setDeviceType(DeviceInfo2.DeviceType2.PLUGIN_DEVICE).build().toByteArray())
            })).setup()
        val activity = controller.get()
        val looper = shadowOf(Looper.getMainLooper())
        looper.idle()
        assertFalse(activity.isFinishing)

        // The program's system-event source reports the screen going off (its screen-state receiver
        // does so on ACTION_SCREEN_OFF).
        ServiceContainer.registry.container.get(StateCallback::class.java).onError(SysEvent(SysEventTopic.ScreenOff, null))
        // The close runs through the event bus and the view model's cancel on other threads.
        val deadline = System.nanoTime() + 10_000_000_000
        fun cancelled() = synchronized(told) { "dialog_cancel" in told }
        while (!(activity.isFinishing && cancelled()) && System.nanoTime() < deadline) {
            looper.idleFor(Duration.ofMillis(100))
            Thread.sleep(10)
        }
        assertTrue(activity.isFinishing)
        // The client that opened the dialog is told it was cancelled.
        assertTrue(cancelled())
        // Its subscriptions end with it, so no later event reaches it.
        controller.pause().stop().destroy()
    }
}
