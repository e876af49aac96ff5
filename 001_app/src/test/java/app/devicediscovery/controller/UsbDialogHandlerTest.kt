package app.devicediscovery.controller

import android.content.Context
import android.os.Bundle
import android.provider.Settings
import app.codec.CommonUtils
import app.di3.ServiceContainer
import com.oplus.pantaconnect.appcore.dialog.IInnerIpcInterface
import com.oplus.pantaconnect.appcore.ipc.IpcInterface
import ipc2.InterProcessorPool
import moduledsl.buildConfig
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import peldato.config.SystemSettingsReader

/**
 * The USB debugging dialog's answer, sent back by the dialog screen over IPC: OK stores the user's choices where
 * the next USB connection reads them and turns debugging on; the answer is taken once.
 */
@RunWith(RobolectricTestRunner::class)
class UsbDialogHandlerTest {

    private val saved = HashMap(ServiceContainer.registry.container.definitions)
    private val client = DialogClientImpl()

    @After
    fun restore() {
        InterProcessorPool.unregister(client.usbDebugCallback)
        ServiceContainer.registry.container.definitions.clear()
        ServiceContainer.registry.container.definitions.putAll(saved)
    }

    @Test
    fun okStoresTheChoicesAndEnablesDebuggingOnce() {
        val context: Context = RuntimeEnvironment.getApplication()
        ServiceContainer.registry.loadComponents(listOf(CommonUtils.buildConfig {
            single<Context> { context }
            single<SystemSettingsReader> { SystemSettingsReader(null) }
        }))
        Settings.Global.putInt(context.contentResolver, "adb_enabled", 0)
        // As the client does when it shows the USB dialog.
        InterProcessorPool.register(client.usbDebugCallback)
        client.usbDialogShowing = true
        val ipc = IInnerIpcInterface.Stub.asInterface(IpcInterface())
        val method = "NOTIFY_CLIENT_USB_DIALOG_METHOD"

        assertEquals(1, ipc.request(method, "dialog_later", "", Bundle())!!.getInt("ipc_response_code"))
        val answer = Bundle().apply { putBoolean("usb_remind", true); putBoolean("usb_allowed", true) }
        assertEquals(0, ipc.request(method, "dialog_ok", "", answer)!!.getInt("ipc_response_code"))

        val prefs = context.createDeviceProtectedStorageContext().getSharedPreferences("oaf_config_status", 0)
        assertTrue(prefs.getBoolean("usb_dialog_remind", false) && prefs.getBoolean("usb_dialog_allow", false))
        assertEquals(1, Settings.Global.getInt(context.contentResolver, "adb_enabled"))
        assertFalse(client.usbDialogShowing)
        assertEquals("ipc processor not found", ipc.request(method, "dialog_ok", "", answer)!!.getString("ipc_response_message"))
    }
}
