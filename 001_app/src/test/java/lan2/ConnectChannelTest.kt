package lan2

import android.os.Environment
import android.os.UserHandle
import android.os.storage.StorageManager
import app.accessory.AccessoryInfo
import app.contract.DeviceType2
import app.p2p.messages.P2pMessenger
import com.oplus.peldato.PeldaToApplication
import datatrans.transport.AccessoryController
import device2.UidType
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows
import org.robolectric.annotation.Config
import org.robolectric.shadows.StorageVolumeBuilder
import java.io.File

/**
 * The LAN connect to a provider (as the LAN persistent connect asks for a TV that NSD found) opens
 * a link; it does not drop the WLAN link that is already up at that address.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = PeldaToApplication::class)
class ConnectChannelTest {

    @Test
    fun connectingToAProviderKeepsItsWlanLink() {
        System.load(System.getProperty("cpkit.library"))
        val storage = RuntimeEnvironment.getApplication().getSystemService(StorageManager::class.java)
        Shadows.shadowOf(storage).addStorageVolume(StorageVolumeBuilder("primary", File("/sdcard"), "Internal",
            UserHandle.getUserHandleForUid(0), Environment.MEDIA_MOUNTED).setIsPrimary(true).build())
        val controller = AccessoryController.getInstance()
        val link = AccessoryInfo("127.0.0.1", 0x08, 0).apply {
            accessoryId = controller.nextAccessoryId()
            port = 8
            transportType = UidType.DEFAULT.value
            isConnected = true
        }
        controller.addAccessory(link)

        runBlocking { ConnectChannel.connect("127.0.0.1", "0A0B0C0D0E48", DeviceType2.TV, 46888) }
        Shadows.shadowOf(P2pMessenger.getInstance().handler.looper).idle()

        assertSame(link, controller.findAccessory(link.accessoryId))
        controller.removeAccessory(link.accessoryId)
    }
}
