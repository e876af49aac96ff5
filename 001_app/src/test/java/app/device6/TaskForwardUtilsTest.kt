package app.device6

import android.app.Application
import android.content.ComponentName
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ApplicationInfo
import android.content.pm.ResolveInfo
import app.device5.DeviceInfo2
import app.device5.ProtocolDeviceViewData
import com.oplus.peldato.PeldaToApplication
import connection.AgentConnectResult
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.experimental.LazyApplication
import pair2.PairDevice

/**
 * After a device connects from the discovery dialog, its click event is handed to the app that serves the device:
 * the app's matching activity is started with the event's extras (the launch type as a number) plus the
 * connection's IP and device id, and the Mac models get their scene type.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = PeldaToApplication::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class TaskForwardUtilsTest {

    @Before
    fun start() {
        System.load(System.getProperty("cpkit.library"))
        RuntimeEnvironment.getApplication()
    }

    @Test
    fun theConnectedDevicesAppIsStartedWithTheConnection() {
        // The context the forwarder resolved once for the process.
        val context = TaskForwardUtils.context
        val action = "com.example.watch.action.CONNECTED"
        shadowOf(context.packageManager).addResolveInfoForIntent(Intent(action).setPackage("com.example.watch"),
            ResolveInfo().apply {
                activityInfo = ActivityInfo().apply {
                    packageName = "com.example.watch"
                    name = "com.example.watch.ConnectedActivity"
                    applicationInfo = ApplicationInfo().apply { packageName = "com.example.watch" }
                }
            })
        val click = ProtocolDeviceViewData.DialogClickEvent.newBuilder()
            .setComponentPackage("com.example.watch").setComponentAction(action).setComponentType("activity")
            .putForwardBundle("extra_launch_type", "3").putForwardBundle("from", "dialog")
        val device = DeviceInfo2.newBuilder().setProtocolDeviceViewData(
            ProtocolDeviceViewData.newBuilder().setModelId("93CA67").setPrimaryClickEvent(click)).build()
        val connection = AgentConnectResult(connectionInfo = PairDevice(deviceId = byteArrayOf(0x0A, 0x1B), deviceIp = "192.168.0.7"))

        TaskForwardUtils.forwardClickEvent(device, false, connection)

        val started = shadowOf(context as Application).nextStartedActivity
        assertEquals(ComponentName("com.example.watch", "com.example.watch.ConnectedActivity"), started.component)
        assertEquals(3, started.getIntExtra("extra_launch_type", 0))
        assertEquals("dialog", started.getStringExtra("from"))
        assertEquals("192.168.0.7", started.getStringExtra("extra_provider_ip"))
        assertEquals("0a1b", started.getStringExtra("extra_device_id")!!.lowercase())
        assertEquals(2, started.getIntExtra("sceneType", 0))

        // A click that carries no extras of its own still hands on the connection.
        TaskForwardUtils.forwardClickEvent(DeviceInfo2.newBuilder().setProtocolDeviceViewData(ProtocolDeviceViewData.newBuilder()
            .setPrimaryClickEvent(click.clearForwardBundle())).build(), false, connection)
        assertEquals("192.168.0.7", shadowOf(context as Application).nextStartedActivity.getStringExtra("extra_provider_ip"))

        // A "default" click starts the app's activity for its action, with nothing resolved first.
        TaskForwardUtils.forwardClickEvent(DeviceInfo2.newBuilder().setProtocolDeviceViewData(ProtocolDeviceViewData.newBuilder()
            .setPrimaryClickEvent(click.setComponentAction("com.example.watch.action.OPEN").setComponentType("default"))).build(), false, null)
        assertEquals("com.example.watch.action.OPEN", shadowOf(context as Application).nextStartedActivity.action)
    }
}
