package discovery2

import android.content.Intent
import app.connect.control.ConnectController
import app.di3.ComponentBundle
import app.discovery.DiscoveryDialogController
import app.events.EventBusRegistry
import app.fusion.FusionSession
import app.receiver.StatusRegistryTestBase
import com.oplus.peldato.PeldaToApplication
import java.io.File
import java.lang.reflect.Proxy
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.experimental.LazyApplication
import peldato.config.SystemSettingsReader
import taldalor.PushDelegate
import taldalor.TaldaLorProvider

/**
 * The Discovery service's readiness registers its USB receivers: the USB authorize-tips broadcast's "usb_data" and
 * the text written to the usb_data file (as UsbDebugData's method) each reach the connect dialog's connect-by-address.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = PeldaToApplication::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class DiscoveryUsbReceiversTest : StatusRegistryTestBase() {

    private val connected = LinkedBlockingQueue<String>()

    private fun <T> answering(type: Class<T>, answer: (String, Array<Any?>?) -> Any?): T =
        type.cast(Proxy.newProxyInstance(javaClass.classLoader, arrayOf(type)) { _, method, args -> answer(method.name, args) })

    override fun ComponentBundle.definitions() {
        factory<EventBusRegistry> { EventBusRegistry(source) }
        single<FusionSession> { answering(FusionSession::class.java) { name, _ -> if (name == "awaitReady") true else null } }
        single<TaldaLorProvider> { TaldaLorProvider(answering(PushDelegate::class.java) { _, _ -> null }) }
        single<SystemSettingsReader> { SystemSettingsReader(null) }
        single<DiscoveryDialogController> {
            DiscoveryDialogController(answering(ConnectController::class.java) { name, args ->
                if (name == "connectByAddress") connected += args!![0] as String
                null
            })
        }
    }

    @Test
    fun theUsbTipsBroadcastAndTheUsbDataFileReachTheConnectDialog() {
        subscribe()
        assertTrue(runBlocking { DiscoveryRequestDispatcherImpl().awaitReady() })

        send(Intent("com.heytap.accessory.action.USB_DEVICE_AUTHORIZE_TIPS").putExtra("usb_data", "usb-tips-7"))
        assertEquals("usb-tips-7", connected.poll(10, TimeUnit.SECONDS))

        File(context.getExternalFilesDir(null), "usb_data").appendText("usb-debug-3\n")
        val debug = connected.poll(10, TimeUnit.SECONDS)!!
        assertTrue(debug, debug.contains("\"method\":\"usb-debug-3\""))
    }
}
