package app.auth

import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The permission bits an OCS authentication grants, read by the permission's index (bit 7 of byte 0 first). */
@RunWith(RobolectricTestRunner::class)
class OcsAuthManagerTest {

    private val awakenable = "com.heytap.accessory.permission.AWAKENABLE"

    @Test
    fun aPermissionIsGrantedByItsOwnBit() {
        // AWAKENABLE is index 3: byte 0, bit 7 - 3 = 4.
        assertTrue(OcsAuthManager.checkPermissionBit(awakenable, byteArrayOf(0b0001_0000)))
        assertFalse(OcsAuthManager.checkPermissionBit(awakenable, byteArrayOf(0b0110_1111)))
        assertTrue(OcsAuthManager.checkPermissionBit("com.heytap.accessory.permission.DISCOVERY", byteArrayOf(0b0010_0000)))
    }

    @Test
    fun thePrivateBitGrantsEveryKnownPermission() {
        assertTrue(OcsAuthManager.checkPermissionBit(awakenable, byteArrayOf(0x80.toByte())))
        assertFalse(OcsAuthManager.checkPermissionBit("com.example.permission.OTHER", byteArrayOf(0xFF.toByte())))
    }
}
