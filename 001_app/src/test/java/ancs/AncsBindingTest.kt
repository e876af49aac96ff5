package ancs

import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCallback
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor
import android.bluetooth.BluetoothGattService
import android.bluetooth.BluetoothManager
import android.content.Intent
import android.os.Bundle
import app.di3.ServiceContainer
import app.discovery.core.ConnectionState
import app.discovery.core.DiscoveryState
import app.discovery.core.ResultListener
import app.fusion.FusionSession
import com.oplus.pantaconnect.discovery.fusionprovider.FusionProvider
import com.oplus.pantaconnect.fusionservice.ActiveAncsParams
import com.oplus.pantaconnect.fusionservice.BindAncsParam
import com.oplus.pantaconnect.fusionservice.ServiceNodeParams
import com.oplus.pantaconnect.sdk.ResultCode
import com.oplus.pantaconnect.sdk.SealedResult
import com.oplus.peldato.PeldaToApplication
import com.oplus.peldato.datatrans.service.connection.PairedPeerDevice
import com.oplus.peldato.service.CoreService
import com.oplus.peldato.service.IOuterIpcInterface
import connservice.ConnServicePublisher
import connservice.ConnServiceSubscriber
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.job
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowBluetoothDevice
import java.util.UUID
import java.util.concurrent.CountDownLatch
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.TimeUnit

/**
 * A client's bindAncs through CoreService's Discovery scope with a bonded iPhone that offers the ANCS service (played
 * by Robolectric's GATT shadows, with the service's public UUIDs): the GATT link is made, the Data Source's and the
 * Notification Source's notifications are enabled and the machine reaches CONNECTED; activeAncs then answers the
 * device's state as an ANCS.STATE node.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = PeldaToApplication::class)
class AncsBindingTest {

    private val acks = Executors.newSingleThreadScheduledExecutor()
    private var program: FusionProvider? = null
    private var ancs: AncsClient? = null

    @After
    fun stop() {
        acks.shutdownNow()
        runBlocking { ancs?.stateMachine?.scope?.coroutineContext?.job?.cancelAndJoin() }
        program?.let { FusionProvider.instance = it }
        DiscoveryState.listeners.remove(javaClass.name)
    }

    /** The iPhone's GATT server: the ANCS service, its two notifying sources with their CCCDs and the control point. */
    private fun serve(gatt: BluetoothGatt) {
        val shadow = shadowOf(gatt)
        val program = shadow.gattCallback
        fun source(uuid: String) = BluetoothGattCharacteristic(UUID.fromString(uuid), BluetoothGattCharacteristic.PROPERTY_NOTIFY, 0).apply {
            addDescriptor(BluetoothGattDescriptor(CCCD, BluetoothGattDescriptor.PERMISSION_WRITE))
            shadow.allowCharacteristicNotification(this)
        }
        shadow.addDiscoverableService(BluetoothGattService(UUID.fromString("7905F431-B5CE-4E99-A40F-4B1E122D00D0"),
            BluetoothGattService.SERVICE_TYPE_PRIMARY).apply {
            addCharacteristic(source("9FBF120D-6301-42D9-8C58-25E699A21DBD")) // Notification Source
            addCharacteristic(BluetoothGattCharacteristic(UUID.fromString("69D1D8F3-45E1-49A8-9821-9BBDFDAAD9D9"),
                BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE)) // Control Point
            addCharacteristic(source("22EAC6E9-24D6-4BB5-BE44-B36ACE7C7BFB")) // Data Source
        })
        // A radio acknowledges a descriptor write after the write returns, and the program takes the acknowledgement
        // only while it waits for it; the shadow answers inside the write, so the phone repeats its answer on its own
        // thread until the next write.
        var answering: ScheduledFuture<*>? = null
        shadow.setGattCallback(object : BluetoothGattCallback() {
            override fun onConnectionStateChange(g: BluetoothGatt, status: Int, state: Int) = program.onConnectionStateChange(g, status, state)
            override fun onServicesDiscovered(g: BluetoothGatt, status: Int) = program.onServicesDiscovered(g, status)
            override fun onDescriptorWrite(g: BluetoothGatt, d: BluetoothGattDescriptor, status: Int) {
                answering?.cancel(false)
                answering = acks.scheduleWithFixedDelay({ program.onDescriptorWrite(g, d, status) }, 10, 50, TimeUnit.MILLISECONDS)
            }
        })
        shadow.notifyConnection(ADDRESS)
    }

    @Test
    fun aBoundIphoneReachesConnectedAndActiveAncsAnswersItsState() {
        val app = RuntimeEnvironment.getApplication()
        PairedPeerDevice.prepare(app)
        val service = IOuterIpcInterface.Stub.asInterface(
            Robolectric.buildService(CoreService::class.java).create().get().onBind(Intent())
        )
        // The ANCS states' handlers belong to the state machine made last (each ANCS client's registers them), while the
        // fusion provider, one a process, keeps the client of the discovery core an earlier test's start built: with the
        // core built, the provider the binder reaches gets a client of its own.
        ServiceContainer.registry.resolver.resolve(FusionSession::class.java)
        program = FusionProvider.instance
        FusionProvider.instance = FusionProvider(ConnServicePublisher(), ConnServiceSubscriber.instance, AncsClient(0).also { ancs = it })
        fun request(method: String, params: ByteArray) = SealedResult.parseFrom(service.request(method, "", params,
            Bundle().apply { putString("scope", "Discovery") }))
        val iphone = app.getSystemService(BluetoothManager::class.java).adapter.getRemoteDevice(ADDRESS)
        shadowOf(iphone).setBondState(BluetoothDevice.BOND_BONDED)
        shadowOf(iphone).setGattConnectionInterceptor(ShadowBluetoothDevice.BluetoothGattConnectionInterceptor { serve(it) })
        val connected = CountDownLatch(1)
        DiscoveryState.listeners[javaClass.name] = object : ResultListener {
            override fun accept(result: ConnectionState) {
                if (result == ConnectionState.CONNECTED) connected.countDown()
            }
        }

        val bound = request("bindAncs", BindAncsParam.newBuilder().setBluetoothMac(ADDRESS)
            .setProtocolDeviceId("0a0b0c0d0e0f").setDeviceType(13).setDeviceName("iPhone").build().toByteArray())
        assertEquals(bound.message, ResultCode.SUCCESS, bound.resultCode)
        assertTrue(connected.await(30, TimeUnit.SECONDS))

        val active = request("activeAncs", ActiveAncsParams.newBuilder().setProtocolDeviceId("0a0b0c0d0e0f").setEnable(true).build().toByteArray())
        assertEquals(active.message, ResultCode.SUCCESS, active.resultCode)
        val node = ServiceNodeParams.parseFrom(active.data)
        val state = JSONObject(node.serviceInfo.serviceData.toStringUtf8())
        assertEquals(listOf("ANCS.STATE", "0A0B0C0D0E0F", "CONNECTED", "0A0B0C0D0E0F", ADDRESS),
            listOf(node.serviceId, node.terminalInfo.deviceId, state.getString("state"), state.getString("protocolDeviceId"),
                state.getString("bluetoothAddress")))
    }

    private companion object {
        const val ADDRESS = "AA:BB:CC:DD:EE:1A"
        val CCCD: UUID = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb")
    }
}
