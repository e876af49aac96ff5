package connection.filter

import android.os.Environment
import android.os.UserHandle
import android.os.storage.StorageManager
import app.connection4.DeviceConnectionState
import app.contract.DeviceType2
import app.contract.ErrorCode2
import app.contract.ProtocolDeviceId
import app.contract.ServiceException
import com.oplus.peldato.PeldaToApplication
import com.oplus.peldato.connectionservice.DisplayDevice
import connection.disc.ConnectedDeviceDisc
import deviceid.LocalDeviceId
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows
import org.robolectric.annotation.Config
import org.robolectric.shadows.StorageVolumeBuilder
import java.io.File

/**
 * The peer filters the program's LAN advertiser runs before it answers a peer: a peer with this device's own
 * protocol device id, a second PC or a device type already connected, and (on a phone) a goodbye without the PC
 * connect feature are each refused with their code.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = PeldaToApplication::class)
class LanAdvertiserPeerFiltersTest {

    private fun Result<Unit>.code() = (exceptionOrNull() as ServiceException?)?.error

    @Before
    fun start() {
        System.load(System.getProperty("cpkit.library"))
        // The device's primary storage, which the local device info reads.
        Shadows.shadowOf(RuntimeEnvironment.getApplication().getSystemService(StorageManager::class.java)).addStorageVolume(
            StorageVolumeBuilder("primary", File("/sdcard"), "Internal", UserHandle.getUserHandleForUid(0), Environment.MEDIA_MOUNTED)
                .setIsPrimary(true).build())
    }

    @Test
    fun aPeerWithThisDevicesOwnIdIsRefused() {
        val filter = SameProtocolDeviceIdFilter()
        val own = ProtocolDeviceId(LocalDeviceId.getProtocolDeviceId().deviceId.copyOf())
        val other = ProtocolDeviceId(own.deviceId.map { (it + 1).toByte() }.toByteArray())
        assertEquals(listOf(ErrorCode2.LAN_NO_ERROR_SAME_PROTOCOL_DEVICE_ID, ErrorCode2.INTERNAL_ERROR, null),
            listOf(filter.afterQuery(AfterQueryOptions(own)).code(), filter.afterQuery(AfterQueryOptions()).code(),
                filter.afterQuery(AfterQueryOptions(other)).code()))
    }

    @Test
    fun aSecondPcOrAConnectedTypeIsRefused() {
        val pc = DisplayDevice("t-pc", "0A0B0C0D0E09", DeviceType2.PC, "Desk", DeviceConnectionState.CONNECTED)
        val devices = ConnectedDeviceDisc.getInstance()
        devices.updateDevice(pc, DeviceConnectionState.CONNECTED, null)
        try {
            val filter = ConnectedDeviceTypeFilter()
            fun peer(type: DeviceType2) = filter.afterSenseless(AfterSenselessOptions(localDeviceName = "Pad", deviceType = type.type)).code()
            assertEquals(listOf(ErrorCode2.LAN_ERROR_SAME_DEVICE_TYPE_CONNECTED, ErrorCode2.LAN_ERROR_SAME_DEVICE_TYPE_CONNECTED, null),
                listOf(peer(DeviceType2.IMAC), peer(DeviceType2.PC), peer(DeviceType2.PAD)))
        } finally {
            devices.updateDevice(pc, DeviceConnectionState.DISCONNECTED, null)
        }
    }

    @Test
    fun aPhoneSaysGoodbyeOnlyWithThePcConnectFeature() {
        val filter = MultiScreenFeatureFilter()
        assertEquals(ErrorCode2.LAN_ERROR_NOT_SUPPORT_MULTI_SCREEN_FEATURE, filter.beforeGoodbye().code())
        Shadows.shadowOf(RuntimeEnvironment.getApplication().packageManager).setSystemFeature("oplus.software.pcconnect.support", true)
        assertEquals(null, filter.beforeGoodbye().code())
    }
}
