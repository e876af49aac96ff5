package accessory

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class ScpAccessoryOptionsTest {

    @Test
    fun pendingCallbackKeyIgnoresAddressCaseAndDeviceType() {
        val pending = hashMapOf(
            ScpAccessoryOptions("aa:bb:cc:dd:ee:ff", null, AccessoryStatus.BT_INSECURE_ORIGIN, AccessoryRole.CLIENT) to "cb",
        )
        val sameLink = ScpAccessoryOptions("AA:BB:CC:DD:EE:FF", 3, AccessoryStatus.BT_INSECURE_ORIGIN, AccessoryRole.CLIENT)
        val otherRole = ScpAccessoryOptions("AA:BB:CC:DD:EE:FF", 3, AccessoryStatus.BT_INSECURE_ORIGIN, AccessoryRole.SERVER)
        assertEquals("cb", pending[sameLink])
        assertNull(pending[otherRole])
    }
}
