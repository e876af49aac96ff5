package lan2

import android.content.Intent
import android.os.Looper
import android.view.View
import app.codec.CommonUtils
import app.connect.control.ConnectController
import app.devicediscovery.controller.ActivityLauncher
import app.devicediscovery.controller.DialogClientImpl
import app.di3.ServiceContainer
import app.statussync.ShareHandlerRegistry
import com.oplus.pantaconnect.appcore.connect.ui.DeviceConnectDialogActivity
import com.oplus.peldato.PeldaToApplication
import com.oplus.peldato.appcore.connect.ui.view.AllowConnectView
import hotspot.control.BundleListener
import hotspot.listener.StateCallback
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.cancel
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import moduledsl.buildConfig
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.experimental.LazyApplication
import pair2.PairDevice
import pair2.PairRequestState
import sysevent.SysEventSource

/**
 * A LAN pair request that asks the user: the connect dialog opens as DialogClientImpl opens it, and its Allow
 * accepts the request while its Cancel rejects it, well before the request's 20 s wait ends.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = PeldaToApplication::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class LanConnectDialogAnswerTest {

    private val saved = HashMap(ServiceContainer.registry.container.definitions)
    private val source = SysEventSource()

    @Before
    fun loadNativeKit() = System.load(System.getProperty("cpkit.library"))

    @After
    fun restore() {
        source.scope.cancel()
        ServiceContainer.registry.container.definitions.clear()
        ServiceContainer.registry.container.definitions.putAll(saved)
    }

    @Test
    fun theDialogsAllowAcceptsAndItsCancelRejects() {
        val app = RuntimeEnvironment.getApplication()
        ServiceContainer.registry.loadComponents(listOf(CommonUtils.buildConfig {
            // The modules' bus, dialog client and screen opener are singles an earlier test may have made with its own context.
            single<StateCallback> { source }
            single<ConnectController> { DialogClientImpl() }
            single<BundleListener> { ActivityLauncher() }
        }))
        ShareHandlerRegistry()
        val server = LanServer()
        val device = PairDevice(deviceId = byteArrayOf(1, 2), modelId = byteArrayOf(3), name = "Pad X")

        fun answer(button: (AllowConnectView) -> View): PairRequestState = runBlocking {
            val request = async(Dispatchers.Default) { LanConnectCallback(server).sendMessage(device) }
            // The dialog that DialogClientImpl opens (its screen opener starts the activity).
            var opened: Intent? = null
            val deadline = System.currentTimeMillis() + 10_000
            while (opened == null && System.currentTimeMillis() < deadline) {
                Thread.sleep(20)
                opened = shadowOf(app).nextStartedActivity?.takeIf { it.component?.className == DeviceConnectDialogActivity::class.java.name }
            }
            val dialog = Robolectric.buildActivity(DeviceConnectDialogActivity::class.java, opened!!).setup()
            // The program's agent (NetworkStatusChecker) reads the active network, Robolectric's cellular one: the tip shows.
            assertEquals(View.VISIBLE, dialog.get().mAllowConnectView.cellularTipView.visibility)
            button(dialog.get().mAllowConnectView).performClick()
            shadowOf(Looper.getMainLooper()).idle()
            withTimeout(10_000) { request.await() }.also { dialog.destroy() }
        }

        assertEquals(PairRequestState.ACCEPT, answer { it.allowButton })
        assertEquals(PairRequestState.REJECT, answer { it.cancelButton })
    }
}
