package com.oplus.pantaconnect.appcore.connect.ui

import android.content.Intent
import android.os.Bundle
import android.os.Looper
import app.device6.DeviceImageUtils
import app.di3.ServiceContainer
import com.oplus.pantaconnect.appcore.dialog.IInnerIpcInterface
import com.oplus.peldato.PeldaToApplication
import com.oplus.peldato.appcore.connect.ui.view.ConnectFailedView
import com.oplus.peldato.appcore.connect.ui.view.ConnectingView
import com.oplus.peldato.model.ConnectViewData
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.experimental.LazyApplication
import state.ConnectState
import java.time.Duration

/**
 * The connect confirmation sheet that the dialog client opens with a device, a page and its IPC binder:
 * it hands its own binder back to the client, asks to allow the device, and sends the answer to the
 * main process; the main process's actions then move it through its pages.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = PeldaToApplication::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class DeviceConnectDialogActivityTest {

    private val savedDefinitions = HashMap(ServiceContainer.registry.container.definitions)
    private val requests = mutableListOf<Pair<String?, Bundle?>>()
    private val client = object : IInnerIpcInterface.Stub() {
        override fun request(method: String?, params: String?, data: String?, bundle: Bundle?): Bundle? {
            requests += params to bundle
            return null
        }
    }
    private val device = ConnectViewData("id1", "m1", "Pad X", 2)

    // The program's application loads its modules (and, as the test process is its main one, the native kit's stand-in).
    @Before
    fun loadNativeKit() = System.load(System.getProperty("cpkit.library"))

    @After
    fun restore() {
        DeviceImageUtils.connectViewData = null
        ServiceContainer.registry.container.definitions.clear()
        ServiceContainer.registry.container.definitions.putAll(savedDefinitions)
    }

    private fun open(binder: Boolean) = Robolectric.buildActivity(DeviceConnectDialogActivity::class.java,
        Intent().putExtra("intent_bundle", Bundle().apply {
            putParcelable("base_view_data", device)
            putInt("base_view_data_state", ConnectState.ALLOW_CONNECT.code)
            if (binder) putBinder("intent_binder", client)
        })).setup()

    /** The conclusions sent to the main process, by their command code. */
    private fun conclusions() = shadowOf(RuntimeEnvironment.getApplication()).broadcastIntents
        .filter { it.action == "android.intent.action.UI_COMMAND_CHANGED" }.map { it.getIntExtra("ui2main_command", 0) }

    @Test
    fun asksToAllowTheDeviceAndSendsTheAnswer() {
        val controller = open(binder = true)
        val activity = controller.get()
        assertEquals("register_connect_confirm_dialog_ipc_interface", requests.single().first)
        assertNotNull(requests.single().second!!.getBinder("intent_binder"))
        assertTrue(activity.mAllowConnectView.phoneNameView.text.contains("Pad X"))

        activity.mAllowConnectView.allowButton.performClick()

        assertEquals(listOf(1), conclusions())
        assertTrue(activity.mDeviceConnectContainer.getChildAt(0) is ConnectingView)
        controller.destroy()
    }

    @Test
    fun withoutTheClientsBinderItCloses_andAFailureOnTheSheetIsATimeOut() {
        val refused = open(binder = false)
        assertTrue(refused.get().isFinishing)
        refused.destroy()

        val controller = open(binder = true)
        val activity = controller.get()
        activity.sendBroadcast(Intent("connect_fail").setPackage(activity.packageName))
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(activity.mDeviceConnectContainer.getChildAt(0) is ConnectFailedView)
        assertEquals(listOf(3), conclusions())
        assertFalse(activity.isFinishing)
        controller.destroy()
    }

    @Test
    fun theAllowPageShownAgainCountsDownOncePerSecond() {
        val controller = open(binder = true)
        val activity = controller.get()
        activity.sendBroadcast(Intent("allow_connect").setPackage(activity.packageName)
            .putExtra("connect_intent_bundle", Bundle().apply { putParcelable("connect_view_data", device) }))
        shadowOf(Looper.getMainLooper()).idle()

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertEquals(18, activity.countdown)
        controller.destroy()
    }
}
