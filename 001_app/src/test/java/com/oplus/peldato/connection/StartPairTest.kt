package com.oplus.peldato.connection

import android.Manifest
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCallback
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor
import android.bluetooth.BluetoothGattService
import android.bluetooth.BluetoothManager
import android.content.Intent
import android.net.DhcpInfo
import android.net.wifi.WifiManager
import android.os.Bundle
import android.os.Environment
import android.os.Process
import android.os.storage.StorageManager
import android.provider.Settings
import bluetooth2.BluetoothGattConnection
import com.oplus.pantaconnect.agents.ConnectParams
import com.oplus.pantaconnect.agents.ConnectType
import com.oplus.pantaconnect.agents.ExtensionArgs
import com.oplus.pantaconnect.agents.InternalAgentClient
import com.oplus.pantaconnect.agents.OpenConnectionMode
import com.oplus.pantaconnect.agents.Role
import com.oplus.pantaconnect.sdk.ResultCode
import com.oplus.pantaconnect.sdk.SealedResult
import com.oplus.peldato.PeldaToApplication
import com.oplus.peldato.service.CoreService
import com.oplus.peldato.service.IOuterIpcCallback
import com.oplus.peldato.service.IOuterIpcInterface
import connection.DataItem
import connection.connector.Connector
import connection.connector.Connector2
import connection.connector.ConnectorOptions
import connection.connector.ConnectorType
import device.DeviceInfo2
import gattserver.GattMessageData
import gattserver.GattMessageType
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import kotlinx.coroutines.withTimeoutOrNull
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowBluetoothDevice
import org.robolectric.shadows.StorageVolumeBuilder
import pair2.BleUuids
import pair2.DeviceRole
import pair2.GattUuid
import pair2.PairDevice
import pair2.PairRequest
import pair2.PairedSharedSecret
import pairing.CaltaVoImpl
import pairing.MessageServiceResolver
import java.lang.reflect.Proxy
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit

/**
 * A client's startPair through CoreService's Connection scope pairs with a device over the platform's Bluetooth: the
 * GATT link is made, its services found and the pairing contracts run. The device is a host this machine lacks:
 * Robolectric's shadows play its GATT server, and this program's own provider side (CaltaVoImpl.acceptPairing) answers
 * over it. The open skipped the pipeline and handed the pair to the transport, which waited out 60 s (1010).
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = PeldaToApplication::class)
class StartPairTest {

    private val client = InternalAgentClient.newBuilder().setAgentId("agent-pair").setChannelName("pair")
        .setAppName("Pair").setPkg("com.example.pair").setPid(Process.myPid()).setRole(Role.Seeker).build()
    private lateinit var service: IOuterIpcInterface
    private val events = object : IOuterIpcCallback.Stub() {
        override fun callback(method: String, data: ByteArray, bundle: Bundle?) = true
    }
    private val params = ConnectParams.newBuilder().setClient(client).setConnectType(ConnectType.GATT)
        .setOpenConnectionMode(OpenConnectionMode.PAIR_ONLY)
        .setExtras(ExtensionArgs.newBuilder().setType("DeviceInfo").setArgs(DeviceInfo2.newBuilder()
            .setProtocolDeviceId("0a0b0c0d0e0f").setHostAddress(ADDRESS).build().toByteString()).build().toByteString())
        .build()

    @Before
    fun start() {
        System.load(System.getProperty("cpkit.library"))
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app.getSystemService(StorageManager::class.java)).addStorageVolume(
            StorageVolumeBuilder("emulated", Environment.getExternalStorageDirectory(), "Internal shared storage",
                Process.myUserHandle(), Environment.MEDIA_MOUNTED).setIsPrimary(true).setIsEmulated(true).build()
        )
        shadowOf(app.getSystemService(WifiManager::class.java)).setDhcpInfo(DhcpInfo())
        Settings.System.putString(app.contentResolver, "pref.find.ble.config", """{"switchStatus":0}""")
        // What the GATT connector checks first: the runtime permissions and the quick device connect switch.
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN,
            Manifest.permission.BLUETOOTH_ADVERTISE, Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_BACKGROUND_LOCATION)
        Settings.Secure.putString(app.contentResolver, "key_settings_strengthen_service_oaf", "1")
        shadowOf(app.getSystemService(BluetoothManager::class.java).adapter).apply { setEnabled(true); setAddress(LOCAL_ADDRESS) }
        service = IOuterIpcInterface.Stub.asInterface(
            Robolectric.buildService(CoreService::class.java).create().get().onBind(Intent())
        )
    }

    private fun call(method: String) = SealedResult.parseFrom(service.request(method, "", params.toByteArray(),
        Bundle().apply {
            putString("scope", "Connection")
            putBoolean("is-async", false)
            putBinder("call_process_binder", events.asBinder())
        }))

    /** The device's GATT server as the shadows play it; [answer] false leaves its connect unanswered. */
    private fun peer(answer: Boolean = true, refuse: Boolean = false): CompletableDeferred<Result<PairedSharedSecret>> {
        val accepted = CompletableDeferred<Result<PairedSharedSecret>>()
        val device = RuntimeEnvironment.getApplication().getSystemService(BluetoothManager::class.java).adapter.getRemoteDevice(ADDRESS)
        shadowOf(device).setGattConnectionInterceptor(ShadowBluetoothDevice.BluetoothGattConnectionInterceptor { gatt ->
            if (answer) serve(gatt, refuse, accepted)
        })
        return accepted
    }

    private fun serve(gatt: BluetoothGatt, refuse: Boolean, accepted: CompletableDeferred<Result<PairedSharedSecret>>) {
        val shadow = shadowOf(gatt)
        val seeker = shadow.gattCallback
        val characteristic = BluetoothGattCharacteristic(GattUuid.PHASE_INITIALIZATION.uuid,
            BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE or BluetoothGattCharacteristic.PROPERTY_NOTIFY,
            BluetoothGattCharacteristic.PERMISSION_WRITE).apply {
            addDescriptor(BluetoothGattDescriptor(BleUuids.clientConfigUuid, BluetoothGattDescriptor.PERMISSION_WRITE))
            addDescriptor(BluetoothGattDescriptor(BleUuids.characteristicUuid, BluetoothGattDescriptor.PERMISSION_WRITE))
        }
        shadow.addDiscoverableService(BluetoothGattService(BleUuids.serviceUuid, BluetoothGattService.SERVICE_TYPE_PRIMARY)
            .apply { addCharacteristic(characteristic) })
        shadow.allowCharacteristicNotification(characteristic)
        // What the seeker writes reaches the provider's link; what the provider sends comes back as notifications.
        val received = MutableSharedFlow<GattMessageData>(extraBufferCapacity = 64)
        val link = BluetoothGattConnection({ _, _, bytes ->
            seeker.onCharacteristicChanged(gatt, characteristic, bytes)
            received.tryEmit(GattMessageData(GattMessageType.MSG_NOTIFICATION_SENT, 0, null))
            Result.success(true)
        }, {}, received)
        shadow.setGattCallback(object : BluetoothGattCallback() {
            override fun onConnectionStateChange(g: BluetoothGatt, status: Int, state: Int) = seeker.onConnectionStateChange(g, status, state)
            override fun onServicesDiscovered(g: BluetoothGatt, status: Int) = seeker.onServicesDiscovered(g, status)
            override fun onMtuChanged(g: BluetoothGatt, mtu: Int, status: Int) = seeker.onMtuChanged(g, mtu, status)
            // The client version is answered, as the program's GATT server does (DescriptorWriteRequestHandler), once the
            // provider's link reads: the seeker's first message, sent on that answer, would be lost before.
            override fun onDescriptorWrite(g: BluetoothGatt, d: BluetoothGattDescriptor, status: Int) {
                if (d.uuid != BleUuids.characteristicUuid) seeker.onDescriptorWrite(g, d, if (refuse) 1 else status)
                else CoroutineScope(Dispatchers.IO).launch {
                    val read = withTimeoutOrNull(10_000) { link.firstSetCompleted.await(); received.subscriptionCount.first { it >= 2 } }
                    if (read != null) seeker.onDescriptorWrite(g, d, status)
                }
            }
            override fun onCharacteristicWrite(g: BluetoothGatt, c: BluetoothGattCharacteristic, status: Int) {
                seeker.onCharacteristicWrite(g, c, status)
                received.tryEmit(GattMessageData(GattMessageType.MSG_RECEIVED, 0, c.value))
            }
        })
        val unused = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(Connector::class.java)) { _, _, _ -> null } as Connector
        val server = object : Connector by unused {
            override suspend fun acceptConnection(options: ConnectorOptions?) = Result.success<Connector2>(link)
        }
        val request = PairRequest(PairDevice(bluetoothMacAddress = LOCAL_ADDRESS), MessageServiceResolver(),
            ConnectorType.GATT, ConnectorType.GATT, DeviceRole.PROVIDER)
        CoroutineScope(Dispatchers.IO).launch { CaltaVoImpl().acceptPairing(server, request, accepted) }
        shadow.notifyConnection(ADDRESS)
    }

    @Test
    fun aStartedPairAnswersThePairedDevice() {
        val accepted = peer()

        val reply = call("startPair")

        assertEquals(reply.toString(), ResultCode.SUCCESS, reply.resultCode)
        // A pair-only answer with the Bluetooth address the peer gave in the key exchange: this host's, whose
        // provider side plays the peer.
        val paired = DataItem.parseFrom(reply.data)
        assertEquals(LOCAL_ADDRESS to 1, paired.address to paired.channelType)
        // The provider side ends its part once it has sent its last message, at times just after the seeker answered.
        assertTrue(runBlocking { withTimeout(10_000) { accepted.await() } }.isSuccess)
    }

    @Test
    fun aPairThePeerRefusesAnswersAnError() {
        peer(refuse = true)

        val reply = call("startPair")

        // The device's answer to the initial descriptor write refuses the link (GATT code 3).
        assertEquals(ResultCode.ERROR to "3", reply.resultCode to reply.message)
    }

    @Test
    fun aCancelledPairEnds() {
        peer(answer = false)
        val calls = Executors.newSingleThreadExecutor()
        val pair = calls.submit<SealedResult> { call("startPair") }
        // The pair waits for the device's GATT connect, which never comes.
        val device = RuntimeEnvironment.getApplication().getSystemService(BluetoothManager::class.java).adapter.getRemoteDevice(ADDRESS)
        val deadline = System.currentTimeMillis() + 10_000
        while (shadowOf(device).bluetoothGatts.isEmpty() && System.currentTimeMillis() < deadline) Thread.sleep(20)

        call("cancelPair")

        val reply = pair.get(5, TimeUnit.SECONDS)
        calls.shutdown()
        assertEquals(reply.toString(), ResultCode.ERROR, reply.resultCode)
        assertTrue(reply.message, reply.message.contains("cancelled"))
    }

    private companion object {
        const val ADDRESS = "AA:BB:CC:DD:EE:0D"
        const val LOCAL_ADDRESS = "11:22:33:44:55:66"
    }
}
