package lan2

import android.content.Intent
import android.os.Looper
import android.view.View
import app.codec.CommonUtils
import app.di3.ServiceContainer
import callbacks2.AgentCallback
import com.oplus.pantaconnect.appcore.connect.ui.DeviceConnectDialogActivity
import com.oplus.peldato.PeldaToApplication
import com.oplus.peldato.appcore.connect.ui.view.AllowConnectView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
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

/**
 * A LAN pair request that asks the user: the connect dialog opens as DialogClientImpl opens it, and its Allow
 * accepts the request while its Cancel rejects it, well before the request's 20 s wait ends.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = PeldaToApplication::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class LanConnectDialogAnswerTest {

    private val saved = HashMap(ServiceContainer.registry.container.definitions)

    @Before
    fun loadNativeKit() = System.load(System.getProperty("cpkit.library"))

    @After
    fun restore() {
        ServiceContainer.registry.container.definitions.clear()
        ServiceContainer.registry.container.definitions.putAll(saved)
    }

    @Test
    fun theDialogsAllowAcceptsAndItsCancelRejects() {
        val app = RuntimeEnvironment.getApplication()
        // Nothing in the program implements the agent that the request reads the privacy consent from.
        ServiceContainer.registry.loadComponents(listOf(CommonUtils.buildConfig {
            single<AgentCallback> { object : AgentCallback {
                override val isCellular = false
                override fun isWifi() = true
                override fun isReady() = true
            } }
        }))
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
            button(dialog.get().mAllowConnectView).performClick()
            shadowOf(Looper.getMainLooper()).idle()
            withTimeout(10_000) { request.await() }.also { dialog.destroy() }
        }

        assertEquals(PairRequestState.ACCEPT, answer { it.allowButton })
        assertEquals(PairRequestState.REJECT, answer { it.cancelButton })
    }
}
