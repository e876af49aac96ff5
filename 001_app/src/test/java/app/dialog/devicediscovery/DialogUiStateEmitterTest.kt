package app.dialog.devicediscovery

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import app.device5.DeviceInfo2
import app.device5.NotificationDialogInfo
import app.device5.ProtocolDeviceViewData
import app.discovery.popup.DeviceConnectedViewContainer
import app.discovery.popup.DeviceConnectingViewContainer
import app.discovery.popup.InputCodeViewContainer
import com.oplus.pantaconnect.appcore.devicediscovery.ui.DialogActivity
import kotlinx.coroutines.cancel
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import ui.dialog.DialogMode
import ui.dialog.DialogUiState
import app.device6.DeviceInfoUtil
import app.di3.ServiceContainer
import moduledsl.buildConfig
import peldato.config.DeviceFeatureReader
import app.codec.CommonUtils

@RunWith(RobolectricTestRunner::class)
class DialogUiStateEmitterTest {

    // The sheet's width step asks DeviceInfoUtil, whose lazily resolved feature reader is a static:
    // its state and the container's definitions are put back after the test.
    private val lazyField = DeviceInfoUtil::class.java.getDeclaredField("deviceInfoLazy").apply { isAccessible = true }
    private val lazyState = mutableMapOf<java.lang.reflect.Field, Any?>()
    private val savedDefinitions = HashMap(ServiceContainer.registry.container.definitions)

    @Before
    fun register() {
        val lazy = lazyField.get(null)
        lazy.javaClass.declaredFields.forEach { it.isAccessible = true; lazyState[it] = it.get(lazy) }
        ServiceContainer.registry.loadComponents(listOf(CommonUtils.buildConfig {
            single<DeviceFeatureReader> { DeviceFeatureReader(null) }
        }))
    }

    @After
    fun restore() {
        val lazy = lazyField.get(null)
        lazyState.forEach { (f, v) -> if (!java.lang.reflect.Modifier.isFinal(f.modifiers)) f.set(lazy, v) }
        ServiceContainer.registry.container.definitions.clear()
        ServiceContainer.registry.container.definitions.putAll(savedDefinitions)
    }

    /** Emits one SINGLE_DEVICE_CONFIRMED state to a fresh activity and returns the view it shows. */
    private fun shownFor(data: DeviceInfo2): Any? {
        val activity = Robolectric.buildActivity(DialogActivity::class.java).get()
        try {
            runBlocking {
                DialogUiStateEmitter(activity).emit(
                    DialogUiState(DialogMode.SINGLE_DEVICE_CONFIRMED, mutableListOf(data))
                )
            }
            return activity.contentHolder
        } finally {
            activity.bottomSheetDialog?.dismiss()
            activity.coroutineScope.cancel()
        }
    }

    private fun protocol(state: ProtocolDeviceViewData.DialogState) = DeviceInfo2.newBuilder()
        .setDeviceType(DeviceInfo2.DeviceType2.PROTOCOL_DEVICE)
        .setProtocolDeviceViewData(ProtocolDeviceViewData.newBuilder().setDialogState(state).build())
        .build()

    private fun plugin(state: Int) = DeviceInfo2.newBuilder()
        .setDeviceType(DeviceInfo2.DeviceType2.PLUGIN_DEVICE)
        .setPluginViewData(NotificationDialogInfo.newBuilder().setDialogState(state).build())
        .build()

    @Test
    fun confirmedStateShowsTheViewOfItsDeviceTypeAndDialogState() {
        // Protocol devices: pairing -> connecting, authentication -> code input, confirm -> connected.
        assertTrue(shownFor(protocol(ProtocolDeviceViewData.DialogState.DEVICE_PAIR_PROCESS)) is DeviceConnectingViewContainer)
        assertTrue(shownFor(protocol(ProtocolDeviceViewData.DialogState.DEVICE_AUTHENTICATION)) is InputCodeViewContainer)
        assertTrue(shownFor(protocol(ProtocolDeviceViewData.DialogState.CONNECT_CONFIRM)) is DeviceConnectedViewContainer)
        assertNull(shownFor(protocol(ProtocolDeviceViewData.DialogState.DEVICE_DISCOVERY)))
        // Plugin devices: 1 -> connecting, 2..4 -> connected, anything else -> nothing.
        assertTrue(shownFor(plugin(1)) is DeviceConnectingViewContainer)
        assertTrue(shownFor(plugin(4)) is DeviceConnectedViewContainer)
        assertNull(shownFor(plugin(7)))
    }

    @Test
    fun tickingDontAskAgainIsStoredWhereThePromptReadsIt() {
        val activity = Robolectric.buildActivity(DialogActivity::class.java).get()
        try {
            runBlocking {
                DialogUiStateEmitter(activity).emit(
                    DialogUiState(DialogMode.SINGLE_DEVICE_CONFIRMED, mutableListOf(protocol(ProtocolDeviceViewData.DialogState.CONNECT_CONFIRM)), true)
                )
            }
            val views = ArrayDeque<View>(listOf(activity.alertDialog!!.window!!.decorView))
            while (views.first() !is CheckBox) views.removeFirst().let { if (it is ViewGroup) for (i in 0 until it.childCount) views.add(it.getChildAt(i)) }
            (views.first() as CheckBox).isChecked = true
            val prefs = activity.createDeviceProtectedStorageContext().getSharedPreferences("oaf_config_status", Context.MODE_PRIVATE)
            assertTrue(prefs.getBoolean("wlan_remind", false))
        } finally {
            activity.alertDialog?.dismiss()
            activity.bottomSheetDialog?.dismiss()
            activity.coroutineScope.cancel()
        }
    }
}
