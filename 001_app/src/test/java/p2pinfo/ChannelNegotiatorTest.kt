package p2pinfo

import android.content.Context
import android.net.wifi.WifiManager
import app.codec.CommonUtils
import app.di3.ServiceContainer
import app.pair.error.PairRoleError
import app.di2.BluetoothFactoryProvider
import app.di2.WifiP2pFactoryLoader
import app.di2.WifiProvider
import com.oplus.peldato.net.wifi.WifiFactory
import com.oplus.peldato.net.wifi.p2p.WifiP2pFactory
import di.definition.BaseDefinition
import moduledsl.buildConfig
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import p2p.negotiation.GroupRole
import p2p.negotiation.P2pNegoConfirm
import p2p.negotiation.P2pNegoParameter
import pair2.DeviceRole
import pairing.exceptions.InvalidMessageException
import bluetooth3.BluetoothBuilder

/**
 * The Wi-Fi Direct negotiation: the seeker confirms who is group owner (the higher GO intent, the seeker on a tie)
 * and a 2.4 GHz social channel when neither side names channels; each side then decides its own group role from the
 * confirm, a new GO making its own "DIRECT-" group and a GC joining the confirmed one. Only the seeker confirms, and a
 * missing confirm or parameter is refused.
 */
@RunWith(RobolectricTestRunner::class)
class ChannelNegotiatorTest {
    private val definitions = ServiceContainer.registry.container.definitions
    private val saved = HashMap<String, BaseDefinition<*>>()

    @Before
    fun register() {
        saved.putAll(definitions)
        val context: Context = RuntimeEnvironment.getApplication()
        ServiceContainer.registry.loadComponents(listOf(CommonUtils.buildConfig {
            single<Context> { context }
            // As the program's module binds them.
            factory<WifiFactory>(definition = WifiProvider(this))
            factory<WifiP2pFactory>(definition = WifiP2pFactoryLoader(this))
            factory<BluetoothBuilder>(definition = BluetoothFactoryProvider(this))
        }))
        // Nothing scanned nearby (the shadow answers null until told).
        shadowOf(context.getSystemService(WifiManager::class.java)).setScanResults(emptyList())
    }

    @After
    fun restore() {
        definitions.clear()
        definitions.putAll(saved)
    }

    @Test
    fun theSeekerConfirmsTheOwnerAndEachSideTakesItsRole() {
        val seeker = ChannelNegotiator(DeviceRole.SEEKER)
        val provider = ChannelNegotiator(DeviceRole.PROVIDER)
        val seekerParam = P2pNegoParameter(mac = "aa:aa:aa:aa:aa:aa", goIntent = seeker.goIntent)
        val providerParam = P2pNegoParameter(mac = "bb:bb:bb:bb:bb:bb", goIntent = provider.goIntent)

        val confirm = seeker.generateNegoConfirm(providerParam, seekerParam)
        assertEquals(2.toByte(), confirm.confirmedGO)
        assertTrue(confirm.operatingFreq in setOf(2412, 2437, 2462))
        // A tie makes the seeker the owner.
        assertEquals(1.toByte(), seeker.generateNegoConfirm(P2pNegoParameter(goIntent = 8), seekerParam).confirmedGO)

        confirm.groupSsid = "DIRECT-xy-Old"
        confirm.groupPassWord = "oldpass1"
        val asGc = seeker.generateDecision(confirm, providerParam)
        assertEquals(listOf<Any?>(GroupRole.GC, "DIRECT-xy-Old", "oldpass1", "bb:bb:bb:bb:bb:bb", confirm.operatingFreq),
            listOf(asGc.groupRole, asGc.networkName, asGc.passphrase, asGc.peerMac, asGc.operatingFreq))
        val asGo = provider.generateDecision(confirm, seekerParam)
        assertEquals(GroupRole.GO, asGo.groupRole)
        assertTrue(asGo.networkName!!.startsWith("DIRECT-"))
        assertEquals(16, asGo.passphrase!!.length)
    }

    @Test
    fun onlyTheSeekerConfirmsAndAMissingPartIsRefused() {
        val provider = ChannelNegotiator(DeviceRole.PROVIDER)
        val refused = runCatching { provider.generateNegoConfirm(P2pNegoParameter(), P2pNegoParameter()) }.exceptionOrNull()
        assertTrue(refused is PairRoleError)
        val missing = listOf(
            runCatching { provider.generateDecision(null, P2pNegoParameter()) },
            runCatching { ChannelNegotiator(DeviceRole.SEEKER).generateDecision(P2pNegoConfirm(confirmedGO = 1), null) },
        ).map { it.exceptionOrNull()?.javaClass }
        assertEquals(listOf(InvalidMessageException::class.java, InvalidMessageException::class.java), missing)
    }
}
