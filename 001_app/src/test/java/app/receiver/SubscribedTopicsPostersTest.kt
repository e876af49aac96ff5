package app.receiver

import android.bluetooth.BluetoothAdapter
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.wifi.WifiManager
import android.os.Looper
import app.codec.CommonUtils
import app.contract.ModelId
import app.di3.ServiceContainer
import app.events.EventBusRegistry
import app.jaltalor.RusUpdateCallback
import app.statussync.ShareHandlerRegistry
import app.wifi.WifiBroadcastConstants
import com.oplus.peldato.PeldaToApplication
import com.oplus.peldato.appcore.receiver.dynamic.EventBroadcastReceiver
import config.api.Updater
import di.definition.BaseDefinition
import hotspot.listener.StateCallback
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import moduledsl.buildConfig
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.shadows.ShadowNetwork
import org.robolectric.shadows.ShadowNetworkCapabilities
import peldato.config.DeviceDelegateWrapper
import rusconfig.RusConfigType
import sysevent.SysEvent
import sysevent.SysEventSource
import sysevent.SysEventTopic

/**
 * Topics that their subscribers name otherwise than the receivers that post them (or that nothing posted): a
 * system broadcast or callback through the receiver the status registry starts reaches the subscriber.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = PeldaToApplication::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class SubscribedTopicsPostersTest {

    // Taken once the application has started, so that its own definitions stay for its background work.
    private lateinit var saved: Map<String, BaseDefinition<*>>
    private lateinit var context: Context
    private val source = SysEventSource()
    private val heard = LinkedBlockingQueue<SysEvent>()
    private val subscriber by lazy { EventBusRegistry(source) }

    @Before
    fun register() {
        System.load(System.getProperty("cpkit.library"))
        context = RuntimeEnvironment.getApplication()
        saved = HashMap(ServiceContainer.registry.container.definitions)
        ServiceContainer.registry.loadComponents(listOf(CommonUtils.buildConfig {
            single<Context> { context }
            single<StateCallback> { source }
            factory<DeviceDelegateWrapper> { DeviceDelegateWrapper(rusConfig) }
        }))
        ShareHandlerRegistry()
    }

    /** The RUS config that the config receiver reads: each read answers the next (enabled, type) given, if any. */
    private val rusAnswers = ArrayDeque<Pair<Boolean, RusConfigType>>()
    private val rusConfig = object : Updater {
        override fun checkForUpdate(model: ModelId) {}
        override fun applyUpdate(callback: RusUpdateCallback) {
            rusAnswers.removeFirstOrNull()?.let { (enabled, type) -> callback(enabled, type) }
        }
    }

    @After
    fun restore() {
        ServiceContainer.registry.container.definitions.clear()
        ServiceContainer.registry.container.definitions.putAll(saved)
    }

    private fun subscribe(vararg topics: SysEventTopic) =
        topics.forEach { topic -> subscriber.register(topic) { _, event -> heard += event } }

    // Handed to the matching receivers that the status registry started.
    private fun send(intent: Intent) {
        shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(intent)
            .filter { it.javaClass.enclosingClass == EventBroadcastReceiver::class.java }.forEach { it.onReceive(context, intent) }
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun heardTopics(count: Int): Set<SysEventTopic> {
        val got = List(count) { heard.poll(10, TimeUnit.SECONDS)!!.topic }.toSet()
        assertNull(heard.poll(200, TimeUnit.MILLISECONDS))
        return got
    }

    @Test
    fun bluetoothTurningOnAndItsNameChangeReachTheirSubscribers() {
        subscribe(SysEventTopic.BluetoothTurningOn, SysEventTopic.BluetoothNameChanged)
        send(Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_TURNING_ON))
        assertEquals(SysEventTopic.BluetoothTurningOn, heard.poll(10, TimeUnit.SECONDS)!!.topic)
        send(Intent(BluetoothAdapter.ACTION_LOCAL_NAME_CHANGED).putExtra(BluetoothAdapter.EXTRA_LOCAL_NAME, "Desk"))
        val name = heard.poll(10, TimeUnit.SECONDS)!!
        assertEquals(SysEventTopic.BluetoothNameChanged, name.topic)
        assertEquals("Desk", name.data)
        // GattServer stops on BluetoothState: the adapter's "off" is that topic.
        subscribe(SysEventTopic.BluetoothState)
        send(Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_OFF))
        assertEquals(SysEventTopic.BluetoothState, heard.poll(10, TimeUnit.SECONDS)!!.topic)
    }

    @Test
    fun wifiHotspotAndScreenBroadcastsReachTheNamesTheirSubscribersUse() {
        subscribe(SysEventTopic.WifiOn, SysEventTopic.WifiOff, SysEventTopic.WifiApOn, SysEventTopic.WifiApOff,
            SysEventTopic.LanScreenOff)
        for (state in listOf(WifiManager.WIFI_STATE_ENABLED, WifiManager.WIFI_STATE_DISABLED)) {
            send(Intent(WifiManager.WIFI_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_WIFI_STATE, state))
        }
        for (state in listOf(WifiBroadcastConstants.apStateEnabled, WifiBroadcastConstants.apStateDisabled)) {
            send(Intent(WifiBroadcastConstants.apStateChangedAction).putExtra(WifiBroadcastConstants.wifiStateExtra, state))
        }
        send(Intent(Intent.ACTION_SCREEN_OFF))
        assertEquals(setOf(SysEventTopic.WifiOn, SysEventTopic.WifiOff, SysEventTopic.WifiApOn, SysEventTopic.WifiApOff,
            SysEventTopic.LanScreenOff), heardTopics(5))
    }

    @Test
    fun networkCallbacksReachTheDefaultNetworkAndWifiNetworkSubscribers() {
        subscribe(SysEventTopic.NetworkConnected, SysEventTopic.NetworkDisconnected, SysEventTopic.WifiNetworkAvailable,
            SysEventTopic.WifiNetworkLost, SysEventTopic.NetworkCapsChanged)
        val connectivity = shadowOf(context.getSystemService(ConnectivityManager::class.java))
        // No active network is left, so the default network's loss is reported.
        connectivity.setActiveNetworkInfo(null)
        val network = ShadowNetwork.newInstance(7)
        connectivity.networkCallbacks.forEach {
            it.onAvailable(network)
            it.onCapabilitiesChanged(network, ShadowNetworkCapabilities.newInstance())
            it.onLost(network)
        }
        assertEquals(setOf(SysEventTopic.NetworkConnected, SysEventTopic.NetworkDisconnected,
            SysEventTopic.WifiNetworkAvailable, SysEventTopic.WifiNetworkLost, SysEventTopic.NetworkCapsChanged),
            heardTopics(5))
    }

    @Test
    fun aRomUpdateOfThisAppsConfigReachesTheRusConfigSubscribersWithItsType() {
        subscribe(SysEventTopic.RusConfigChanged)
        rusAnswers += true to RusConfigType.EXTEND_CONFIG
        send(Intent("oplus.intent.action.ROM_UPDATE_CONFIG_SUCCESS")
            .putStringArrayListExtra("ROM_UPDATE_CONFIG_LIST", arrayListOf("app_onet_service_config")))
        val event = heard.poll(10, TimeUnit.SECONDS)!!
        assertEquals(SysEventTopic.RusConfigChanged to RusConfigType.EXTEND_CONFIG, event.topic to event.data)
    }
}
