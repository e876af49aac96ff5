package app.devicediscovery.controller

import android.content.Context
import android.os.Bundle
import android.provider.Settings
import app.codec.CommonUtils
import app.connect.control.ConnectActionListener
import app.device5.DeviceAuthInfo
import app.device5.DeviceInfo2
import app.device5.ProtocolDeviceViewData
import app.di2.ModuleRegistry
import app.di3.ServiceContainer
import app.events.EventBusRegistry
import com.oplus.pantaconnect.appcore.devicediscovery.ui.DialogActivity
import com.oplus.pantaconnect.appcore.dialog.IInnerIpcInterface
import com.oplus.pantaconnect.appcore.ipc.IpcInterface
import discoverydata.DialogResult
import kotlinx.coroutines.cancel
import ipc2.InterProcessorPool
import ipc2.NotifyClientProcessor
import moduledsl.buildConfig
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import sysevent.SysEventSource

/**
 * The discovery dialog, with the modules the program loads: a found device opens the dialog screen once (the
 * same tag again, or any device in game space, is filtered), and the screen's answers over IPC reach the
 * connect listener given for that tag; a cancel drops every listener.
 */
@RunWith(RobolectricTestRunner::class)
class DialogClientImplTest {

    private val saved = HashMap(ServiceContainer.registry.container.definitions)
    private val client = DialogClientImpl()
    private val source = SysEventSource()

    @After
    fun restore() {
        client.strategyModel?.triggerController?.stop()
        source.scope.cancel()
        InterProcessorPool.unregister(NotifyClientProcessor { _, _, _, _ -> Bundle() })
        ServiceContainer.registry.container.definitions.clear()
        ServiceContainer.registry.container.definitions.putAll(saved)
    }

    private fun found(tag: String) = DeviceInfo2.newBuilder().setDeviceType(DeviceInfo2.DeviceType2.PROTOCOL_DEVICE).setBleTag(tag)
        .setProtocolDeviceViewData(ProtocolDeviceViewData.newBuilder().setDialogState(ProtocolDeviceViewData.DialogState.DEVICE_DISCOVERY))
        .build()

    private fun answer(tag: String) =
        Bundle().apply { putByteArray("client_data", DeviceAuthInfo.newBuilder().setTag(tag).build().toByteArray()) }

    @Test
    fun aFoundDeviceIsShownOnceAndItsAnswersReachItsListener() {
        val context: Context = RuntimeEnvironment.getApplication()
        ServiceContainer.registry.loadComponents(listOf(CommonUtils.buildConfig {
            single<Context> { context }
            single<EventBusRegistry> { EventBusRegistry(source) }
        }, ModuleRegistry.PERMISSION_MODULE))
        val told = mutableListOf<String>()
        val listener = object : ConnectActionListener {
            override fun onDeviceSelected(device: DeviceAuthInfo?) = DialogResult.SuccessDialogResult().also { told.add("selected ${device?.tag}") }
            override fun onDialogCancel() = DialogResult.SuccessDialogResult().also { told.add("cancel") }
            override fun onVideoCompletion() = DialogResult.SuccessDialogResult()
        }

        assertTrue(client.startConnect(found("tag-1"), listener) is DialogResult.SuccessDialogResult)
        val shown = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(DialogActivity::class.java.name, shown.component!!.className)
        assertArrayEquals(found("tag-1").toByteArray(), shown.getBundleExtra("intent_bundle")!!.getByteArray("base_view_data"))
        assertTrue(client.startConnect(found("tag-1"), listener) is DialogResult.ErrorDialogResult)
        Settings.Global.putString(context.contentResolver, "debug_gamemode_value", "1")
        assertTrue(client.startConnect(found("tag-2"), listener) is DialogResult.ErrorDialogResult)

        val ipc = IInnerIpcInterface.Stub.asInterface(IpcInterface())
        val method = "NOTIFY_CLIENT_METHOD"
        assertEquals(0, ipc.request(method, "dialog_confirm", "", answer("tag-1"))!!.getInt("ipc_response_code"))
        assertEquals("client data not found", ipc.request(method, "dialog_confirm", "", answer("tag-2"))!!.getString("ipc_response_message"))
        assertEquals(0, ipc.request(method, "dialog_cancel", "", answer("tag-1"))!!.getInt("ipc_response_code"))
        assertEquals(listOf("selected tag-1", "cancel"), told)
        assertEquals("client data not found", ipc.request(method, "dialog_confirm", "", answer("tag-1"))!!.getString("ipc_response_message"))
    }
}
