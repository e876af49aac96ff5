package app.senseless

import android.content.Context
import app.codec.CommonUtils
import app.connection4.AccountType
import app.connection4.DeviceConnectionState
import app.contract.DeviceType2
import app.devicemgr.DeviceManagerImpl
import app.devicemgr.DeviceMgrWrapper
import app.devicemgr.DeviceRecord
import app.di3.ServiceContainer
import com.oplus.peldato.connectionservice.DisplayDevice
import moduledsl.buildConfig
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.lang.reflect.Proxy

/** A senseless connection's change told to the pad's connect app and to any app that listens. */
@RunWith(RobolectricTestRunner::class)
class SenselessCustomBroadcasterTest {
    private val context: Context = RuntimeEnvironment.getApplication()

    private inline fun <reified T> proxy(crossinline answer: (String) -> Any?) =
        Proxy.newProxyInstance(javaClass.classLoader, arrayOf(T::class.java)) { _, m, _ -> answer(m.name) } as T

    @Test
    fun aChangeGoesToTheLocalTypesReceiverAndToThePublicAction() {
        val pad = proxy<DeviceRecord> { if (it == "getDeviceType") DeviceType2.PAD else throw UnsupportedOperationException(it) }
        val manager = proxy<DeviceManagerImpl> { if (it == "getDevice") pad else throw UnsupportedOperationException(it) }
        ServiceContainer.registry.loadComponents(listOf(CommonUtils.buildConfig {
            single<Context> { context }
            single<DeviceMgrWrapper> { DeviceMgrWrapper(manager) }
        }))
        val peer = DisplayDevice("t1", "peer-id", DeviceType2.PHONE, "Phone", DeviceConnectionState.CONNECTED, AccountType.SAME_ACCOUNT)

        SenselessCustomBroadcaster().onDeviceChanged(peer, 2)

        val sent = shadowOf(RuntimeEnvironment.getApplication()).broadcastIntents
        assertEquals(listOf("com.oplus.onet.broadcast.SENSELESS", "com.oplus.onet.dynamic.broadcast.SENSELESS"), sent.map { it.action })
        assertEquals("com.oplus.padconnect/.senselessconnect.SenselessConnectBroadcastReceiver", sent[0].component!!.flattenToShortString())
        assertEquals(null, sent[1].component)
        for (intent in sent) {
            assertEquals(2, intent.getIntExtra("connected_state", -1))
            assertEquals(100, intent.getIntExtra("msg_code", -1))
            assertEquals("""{"deviceType":8,"deviceId":"peer-id","deviceName":"Phone","sameAccountFlag":true,"tag":"t1"}""",
                intent.getStringExtra("connected_device"))
        }
    }
}
