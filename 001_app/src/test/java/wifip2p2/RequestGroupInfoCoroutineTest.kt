package wifip2p2

import android.Manifest
import android.content.Context
import android.net.wifi.p2p.WifiP2pGroup
import android.net.wifi.p2p.WifiP2pManager
import android.os.Looper
import app.codec.CommonUtils
import app.di3.ServiceContainer
import app.wifip2p.P2pGroupInfo
import app.wifip2p.WifiP2pManagerWrapper
import di.definition.BaseDefinition
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.DelicateCoroutinesApi
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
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
import org.robolectric.util.ReflectionHelpers
import org.robolectric.util.ReflectionHelpers.ClassParameter

/**
 * The P2P manager's group query (its idle-group clean timer asks it): the group that Wi-Fi P2P reports comes back
 * through the program's manager wrapper; without the Wi-Fi permissions nothing is asked and the answer is null.
 */
@OptIn(DelicateCoroutinesApi::class, ExperimentalCoroutinesApi::class)
@RunWith(RobolectricTestRunner::class)
class RequestGroupInfoCoroutineTest {
    private val definitions = ServiceContainer.registry.container.definitions
    private val saved = HashMap<String, BaseDefinition<*>>()
    private val context: Context = RuntimeEnvironment.getApplication()
    private val p2p = context.getSystemService(WifiP2pManager::class.java)
    private val bridge = WifiP2pManagerWrapper(context, p2p)

    @Before
    fun register() {
        saved.putAll(definitions)
        ServiceContainer.registry.loadComponents(listOf(CommonUtils.buildConfig { single<Context> { context } }))
    }

    @After
    fun restore() {
        definitions.clear()
        definitions.putAll(saved)
    }

    private fun query(channel: WifiP2pManagerWrapper.ChannelWrapper) =
        GlobalScope.async(Dispatchers.Unconfined, CoroutineStart.UNDISPATCHED) { RequestGroupInfoCoroutine(bridge, channel)() }

    @Test
    fun theReportedGroupComesBackAndNothingIsAskedWithoutPermission() {
        val channel = bridge.createDelegate(null)
        val group = WifiP2pGroup()
        ReflectionHelpers.callInstanceMethod<Any>(group, "setNetworkName", ClassParameter.from(String::class.java, "DIRECT-ab-Desk"))
        ReflectionHelpers.callInstanceMethod<Any>(group, "setPassphrase", ClassParameter.from(String::class.java, "pass1234"))
        ReflectionHelpers.callInstanceMethod<Any>(group, "setIsGroupOwner", ClassParameter.from(Boolean::class.javaPrimitiveType, true))
        shadowOf(p2p).setGroupInfo(channel.channel, group)

        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.NEARBY_WIFI_DEVICES)
        val refused = query(channel)
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(refused.getCompleted())

        shadowOf(RuntimeEnvironment.getApplication())
            .grantPermissions(Manifest.permission.NEARBY_WIFI_DEVICES, Manifest.permission.ACCESS_WIFI_STATE)
        val answered = query(channel)
        shadowOf(Looper.getMainLooper()).idle()
        val info: P2pGroupInfo = answered.getCompleted()!!
        assertEquals(listOf<Any?>("DIRECT-ab-Desk", "pass1234", true), listOf(info.networkName, info.passphrase, info.isGroupOwner))
    }
}
