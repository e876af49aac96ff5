package app.blr

import android.bluetooth.BluetoothAdapter
import android.os.Bundle
import app.beacon.BasicResultCallback
import app.beacon.BeaconCallMethodProcessor
import app.beacon.LoggingResultCallback
import app.bluetooth4.BluetoothDiscoverer
import app.notify.ServiceDiscoveredResult
import app.request.BeaconClient
import app.request.BeaconSession
import app.request.ContractKind
import app.request.StopDiscOptions
import com.heytap.accessory.beacon.ISdkIpcCallback
import com.heytap.accessory.beacon.discovery.adapter.BluetoothDeviceReceiver
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * A beacon link advert found in a Bluetooth device's EIR data reaches each discovery session
 * registered with the EIR discoverer as a BR/EDR taldenia contract result.
 */
@RunWith(RobolectricTestRunner::class)
class EirBeaconDiscovererTest {
    @Test
    fun anEirBeaconAdvertReachesTheRegisteredSession() {
        val found = ArrayList<ServiceDiscoveredResult>()
        val client = BeaconClient("com.example.watch", "client-1", 42)
        val session = object : BeaconSession {
            override val serviceName = "beacon_link"
            override val client = client
            override val discoveryType = ContractKind.BR_EDR_TALDENIA_CONTRACT
            override fun onFound(result: ServiceDiscoveredResult) { found.add(result) }
            override fun onLost(result: ServiceDiscoveredResult) {}
            override fun release() {}
        }
        val discoverer = EirBeaconDiscoverer(BluetoothDiscoverer(RuntimeEnvironment.getApplication(), BluetoothDeviceReceiver()))
        discoverer.tasks[client] = EirDiscoveryTask(session)

        // magic 0xAF, version 0 and advertise type 13, payload type 7, then a plain characteristic:
        // uuid 1, length 3, service id 1, two data bytes
        val eir = byteArrayOf(0xAF.toByte(), 0x34, 7, 1, 3, 1, 0x11, 0x22)
        discoverer.setListener(EirBluetoothDevice("Watch", "AA:BB:CC:DD:EE:FF", eir))

        assertEquals(1, found.size)
        val result = found[0]
        assertEquals(ContractKind.BR_EDR_TALDENIA_CONTRACT, result.discoveryType)
        assertEquals(listOf("Watch", "AA:BB:CC:DD:EE:FF"), listOf(result.name, result.address))
        assertArrayEquals(byteArrayOf(1, 0x11, 0x22), result.beaconLinkServicePacket.toBytes())
    }

    /** The callback methods that an EIR beacon advert makes the SDK client hear through the session [callback] builds. */
    private fun heardBy(callback: (Bundle, BeaconClient) -> BeaconSession): List<String?> {
        val methods = ArrayList<String?>()
        val bundle = Bundle()
        bundle.putBinder("KEY_BINDER", object : ISdkIpcCallback.Stub() {
            override fun callback(name: String?, data1: String?, data2: Bundle?): Boolean = methods.add(name)
        })
        val client = BeaconClient("com.example.watch", "client-1", 42)
        val discoverer = EirBeaconDiscoverer(BluetoothDiscoverer(RuntimeEnvironment.getApplication(), BluetoothDeviceReceiver()))
        discoverer.tasks[client] = EirDiscoveryTask(callback(bundle, client))

        discoverer.setListener(EirBluetoothDevice("Watch", "AA:BB:CC:DD:EE:FF", byteArrayOf(0xAF.toByte(), 0x34, 7, 1, 3, 1, 0x11, 0x22)))
        return methods
    }

    @Test
    fun anEirBeaconAdvertReachesTheSdkClientAsFound() {
        assertEquals(listOf("onResultFound"), heardBy { bundle, client ->
            LoggingResultCallback(bundle, client, ContractKind.BR_EDR_TALDENIA_CONTRACT, BeaconCallMethodProcessor(), "beacon_link")
        })
    }

    @Test
    fun anEirBeaconAdvertReachesTheBasicSdkClientAsFound() {
        assertEquals(listOf("onResultFound"), heardBy { bundle, client ->
            BasicResultCallback(bundle, client, BeaconCallMethodProcessor(), "beacon_link")
        })
    }

    @Test
    fun oneClientStoppingLeavesTheSharedScanToTheOther() {
        val discoverer = EirBeaconDiscoverer(BluetoothDiscoverer(RuntimeEnvironment.getApplication(), BluetoothDeviceReceiver()))
        val clients = listOf(BeaconClient("com.example.a", "client-1", 1), BeaconClient("com.example.b", "client-2", 2))
        discoverer.scanner.start()
        for (client in clients) {
            discoverer.tasks[client] = EirDiscoveryTask(
                LoggingResultCallback(Bundle(), client, ContractKind.BR_EDR_TALDENIA_CONTRACT, BeaconCallMethodProcessor(), "beacon_link"))
        }

        assertTrue(discoverer.stopDiscovery(StopDiscOptions(clients[0], ContractKind.BR_EDR_TALDENIA_CONTRACT, "beacon_link")))
        assertTrue(BluetoothAdapter.getDefaultAdapter().isDiscovering)
    }
}
