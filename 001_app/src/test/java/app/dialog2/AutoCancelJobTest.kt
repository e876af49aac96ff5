package app.dialog2

import android.os.Looper
import app.codec.CommonUtils
import app.device5.DeviceInfo2
import app.device5.ProtocolDeviceViewData
import app.device6.DeviceInfoUtil
import app.di3.ServiceContainer
import app.dialog.devicediscovery.DialogUiStateEmitter
import com.oplus.pantaconnect.appcore.devicediscovery.ui.DialogActivity
import java.time.Duration
import kotlinx.coroutines.cancel
import kotlinx.coroutines.runBlocking
import moduledsl.buildConfig
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import peldato.config.DeviceFeatureReader
import ui.dialog.DialogMode
import ui.dialog.DialogUiState

/**
 * The discovery dialog's auto-dismiss: when a confirmed device's next view (connected here) asks for it, the
 * dialog's state turns to cancel five seconds later, and not before.
 */
@RunWith(RobolectricTestRunner::class)
class AutoCancelJobTest {

    // As in DialogUiStateEmitterTest: the sheet's width step reads DeviceInfoUtil's lazily resolved feature reader.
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

    private fun confirmed(state: ProtocolDeviceViewData.DialogState, autoDismiss: Boolean) = DialogUiState(
        DialogMode.SINGLE_DEVICE_CONFIRMED, mutableListOf(DeviceInfo2.newBuilder()
            .setDeviceType(DeviceInfo2.DeviceType2.PROTOCOL_DEVICE)
            .setProtocolDeviceViewData(ProtocolDeviceViewData.newBuilder().setDialogState(state)
                .setIsDialogAutoDismiss(autoDismiss).build())
            .build()))

    @Test
    fun aConnectedViewThatAsksForItCancelsTheDialogFiveSecondsLater() {
        val activity = Robolectric.buildActivity(DialogActivity::class.java).get()
        try {
            val emitter = DialogUiStateEmitter(activity)
            runBlocking {
                emitter.emit(confirmed(ProtocolDeviceViewData.DialogState.DEVICE_PAIR_PROCESS, autoDismiss = false))
                emitter.emit(confirmed(ProtocolDeviceViewData.DialogState.CONNECT_CONFIRM, autoDismiss = true))
            }
            val looper = shadowOf(Looper.getMainLooper())
            looper.idleFor(Duration.ofSeconds(4))
            assertNotEquals(DialogMode.DIALOG_CANCEL, activity.dialogViewModel.uiState.value.condition)
            looper.idleFor(Duration.ofSeconds(2))
            assertEquals(DialogMode.DIALOG_CANCEL, activity.dialogViewModel.uiState.value.condition)
        } finally {
            activity.bottomSheetDialog?.dismiss()
            activity.coroutineScope.cancel()
        }
    }
}
