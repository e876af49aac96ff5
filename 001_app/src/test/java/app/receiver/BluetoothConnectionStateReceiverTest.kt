package app.receiver

import android.bluetooth.BluetoothA2dp
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothManager
import android.bluetooth.BluetoothProfile
import android.content.Intent
import bluetooth3.BluetoothDevice2
import com.oplus.peldato.PeldaToApplication
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.experimental.LazyApplication
import sysevent.AclConnectedData
import sysevent.DevicePair
import sysevent.SysEvent
import sysevent.SysEventTopic

/**
 * Bluetooth link broadcasts, through the receiver that the status registry starts while one of its topics is
 * subscribed: ACL, adapter, A2DP and hands-free (headset client) connections reach their subscribers with the
 * program's device wrapper; a broadcast without its device, or a state in between, sends nothing.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = PeldaToApplication::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class BluetoothConnectionStateReceiverTest : StatusRegistryTestBase() {

    private fun device(address: String): BluetoothDevice =
        context.getSystemService(BluetoothManager::class.java).adapter.getRemoteDevice(address)

    private fun describe(event: SysEvent): String = event.topic.javaClass.simpleName + " " + when (val data = event.data) {
        is AclConnectedData -> "${data.transportType} ${data.device.getAddress()}"
        is DevicePair -> "${data.first.getAddress()} ${data.second?.getAddress()}"
        is BluetoothDevice2 -> data.getAddress()
        else -> data.toString()
    }

    @Test
    fun linkChangesReachTheSubscribersWithTheirDevices() {
        subscribe(SysEventTopic.AclConnected, SysEventTopic.AdapterDisconnected, SysEventTopic.A2dpConnected,
            SysEventTopic.HfpConnected, SysEventTopic.HfpDisconnected)
        val headset = BluetoothConnectionStateReceiver.ACTION_CONNECTION_STATE_CHANGED
        val watch = device("00:11:22:33:44:55")
        val car = device("66:77:88:99:AA:BB")

        send(Intent(BluetoothDevice.ACTION_ACL_CONNECTED))
        send(Intent(BluetoothDevice.ACTION_ACL_CONNECTED).putExtra(BluetoothDevice.EXTRA_DEVICE, watch)
            .putExtra(BluetoothDevice.EXTRA_TRANSPORT, BluetoothDevice.TRANSPORT_LE))
        send(Intent(BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED).putExtra(BluetoothDevice.EXTRA_DEVICE, watch))
        send(Intent(BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED).putExtra(BluetoothDevice.EXTRA_DEVICE, car)
            .putExtra(BluetoothProfile.EXTRA_STATE, BluetoothProfile.STATE_CONNECTING))
        send(Intent(BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED).putExtra(BluetoothDevice.EXTRA_DEVICE, car)
            .putExtra(BluetoothProfile.EXTRA_STATE, BluetoothProfile.STATE_CONNECTED))
        send(Intent(headset).putExtra(BluetoothDevice.EXTRA_DEVICE, car).putExtra("android.bluetooth.device.extra.ASSOCIATE_DEVICE", watch)
            .putExtra(BluetoothProfile.EXTRA_STATE, BluetoothProfile.STATE_CONNECTED))
        send(Intent(headset).putExtra(BluetoothDevice.EXTRA_DEVICE, car)
            .putExtra(BluetoothProfile.EXTRA_STATE, BluetoothProfile.STATE_DISCONNECTED))

        assertEquals(counted(
            "AclConnected 2 00:11:22:33:44:55",
            "AdapterDisconnected 00:11:22:33:44:55",
            "A2dpConnected 66:77:88:99:AA:BB",
            "HfpConnected 66:77:88:99:AA:BB 00:11:22:33:44:55",
            "HfpDisconnected 66:77:88:99:AA:BB null",
        ), heard(5, ::describe))
    }
}
