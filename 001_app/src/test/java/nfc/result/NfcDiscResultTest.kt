package nfc.result

import app.contract.DeviceType2
import brand.Brand
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Test
import share.compat.NfcMode

class NfcDiscResultTest {

    @Test
    fun ownBrandTouchIsTheSameDeviceWhenTheBluetoothAddressMatches() {
        val first = NfcDiscResult.OplusNfcDiscResult(
            DeviceType2.PHONE, NfcMode.READER, version = 1, btMacAddress = "AA:BB:CC:DD:EE:FF",
            accountHash = byteArrayOf(1),
        )
        val again = first.copy(version = 2, accountHash = byteArrayOf(2), btEnabled = false)

        assertEquals(Brand.OPLUS, first.brand)
        assertEquals(first, again)
        assertEquals(first.hashCode(), again.hashCode())
        assertNotEquals(first, first.copy(btMacAddress = "AA:BB:CC:DD:EE:00"))
    }

    @Test
    fun iosTouchComparesTheCodeByContentAndIgnoresTheRole() {
        val sender = NfcDiscResult.IosNfcDiscResult(byteArrayOf(1, 2, 3), isSender = true)
        val receiver = NfcDiscResult.IosNfcDiscResult(byteArrayOf(1, 2, 3), isSender = false)

        assertEquals(Brand.APPLE, sender.brand)
        assertEquals(sender, receiver)
        assertEquals(sender.hashCode(), receiver.hashCode())
        assertNotEquals(sender, NfcDiscResult.IosNfcDiscResult(byteArrayOf(1, 2, 4), isSender = true))
    }
}
