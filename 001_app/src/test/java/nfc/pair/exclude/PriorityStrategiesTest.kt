package nfc.pair.exclude

import com.heytap.accessory.nfc.data.NfcDeviceType
import nfc.strategy.ActionHolder
import nfc.strategy.ActionType
import nfc.strategy.NfcEventSender
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import share.compat.NfcMode

@RunWith(RobolectricTestRunner::class)
class PriorityStrategiesTest {

    private val localEvent = ActionHolder("local.pkg", ActionType.SHARE_FILE, 1)
    private val remoteEvent = ActionHolder("remote.pkg", ActionType.SHARE_IMAGE, 2)

    private fun local(type: NfcDeviceType, mode: NfcMode = NfcMode.READER) = PriorityParam(localEvent, type, mode)
    private fun remote(type: NfcDeviceType, mode: NfcMode = NfcMode.READER) = PriorityParam(remoteEvent, type, mode)

    @Test
    fun phoneWinsOverPadAndEqualTypesLeaveTheChoiceToTheMode() {
        assertEquals(localEvent to NfcEventSender.SENDER,
            DeviceTypePriorityStrategy(local(NfcDeviceType.PHONE), remote(NfcDeviceType.PAD)))
        assertEquals(remoteEvent to NfcEventSender.RECEIVER,
            DeviceTypePriorityStrategy(local(NfcDeviceType.PAD), remote(NfcDeviceType.PHONE)))
        assertNull(DeviceTypePriorityStrategy(local(NfcDeviceType.PHONE), remote(NfcDeviceType.PHONE)))
    }

    @Test
    fun freeTouchWinsAndATieGoesToTheRemoteSide() {
        assertEquals(localEvent to NfcEventSender.SENDER, NfcModePriorityStrategy(
            local(NfcDeviceType.PHONE, NfcMode.TOUCH_FREELY), remote(NfcDeviceType.PHONE, NfcMode.READER)))
        assertEquals(remoteEvent to NfcEventSender.RECEIVER, NfcModePriorityStrategy(
            local(NfcDeviceType.PHONE, NfcMode.READER), remote(NfcDeviceType.PHONE, NfcMode.TOUCH_FREELY)))
        assertEquals(remoteEvent to NfcEventSender.RECEIVER, NfcModePriorityStrategy(
            local(NfcDeviceType.PHONE, NfcMode.READER), remote(NfcDeviceType.PHONE, NfcMode.SIMULATION_CARD)))
    }
}
