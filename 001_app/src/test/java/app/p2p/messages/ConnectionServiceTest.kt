package app.p2p.messages

import app.accessory.AccessoryInfo
import app.request.ConnectType2
import beacon.pair.BeaconPairManager
import datatrans.transport.AccessoryController
import device2.UidType
import org.junit.After
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * A link's disconnect: the beacon pairing closes its BLR link through the accessory link service,
 * which posts it to the P2P messenger's handler; that drops the accessory kept under the link's
 * transport type (port 2), uid type (insecure) and address, and leaves the others.
 */
@RunWith(RobolectricTestRunner::class)
class ConnectionServiceTest {
    private val controller = AccessoryController.getInstance()
    private val kept = ArrayList<AccessoryInfo>()

    private fun accessory(address: String, port: Int) = AccessoryInfo(address, 0x40, 0).apply {
        accessoryId = controller.nextAccessoryId()
        this.port = port
        transportType = UidType.INSECURE.value
        isConnected = true
    }.also { controller.addAccessory(it); kept.add(it) }

    @After
    fun drop() = kept.forEach { controller.removeAccessory(it.accessoryId) }

    @Test
    fun closingABeaconLinkDropsOnlyThatAccessory() {
        val link = accessory("AA:BB:CC:DD:EE:01", 2)
        val other = accessory("AA:BB:CC:DD:EE:02", 2)
        val gatt = accessory("AA:BB:CC:DD:EE:01", 0)

        BeaconPairManager.closeConnection(link.address, ConnectType2.BLR)
        shadowOf(P2pMessenger.getInstance().handler.looper).idle()

        assertNull(controller.findAccessory(link.accessoryId))
        assertSame(other, controller.findAccessory(other.accessoryId))
        assertSame(gatt, controller.findAccessory(gatt.accessoryId))
    }
}
