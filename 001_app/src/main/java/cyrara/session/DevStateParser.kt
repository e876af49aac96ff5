/*
 * Decodes a device-status byte array into a DevState and stores it in one shared session event
 * object. The device form comes from the local device manager's type code, and the flags come from
 * the low five bits of the first byte.
 */
package cyrara.session

import app.codec.CommonUtils
import app.devicemgr.DeviceMgrWrapper
import app.di3.ServiceContainer
import logging.Logger2 as ServiceSmartNetworking
import com.oplus.pantaconnect.breenoservice.CrossWakeupServiceResolver

internal object DevStateParser {

    private val session = MultiCyraraSessionEvent()

    /** The same shared session, under the name WakeupPolicy reads. */
    @JvmField
    val multiCyraraSessEvent: MultiCyraraSessionEvent = session

    /**
     * Bit 0 is the lowest bit: for a byte 0x05, binary 101, bits 0 and 2 are set, so gaze_screen
     * and music_on come out true.
     */
    private fun isBitSet(num: Byte, bit: Int): Boolean {
        return num.toInt() and (1 shl bit) != 0
    }

    fun parseDevState(devState: ByteArray) {
        if (devState.isNotEmpty()) {
            val devStateObj = DevState()
            val devType =
                (CommonUtils.lazyInit(CrossWakeupServiceResolver).value as DeviceMgrWrapper).device.deviceType.code
            devStateObj.dev_type = if (devType == 8) {
                "phone"
            } else if (devType == 10) {
                "tablet"
            } else if (devType == 1) {
                "watch"
            } else {
                "unknown"
            }
            // Only the first byte is read, and any later bytes are ignored.
            devStateObj.gaze_screen = isBitSet(devState[0], 0)
            devStateObj.screen_on = isBitSet(devState[0], 1)
            devStateObj.music_on = isBitSet(devState[0], 2)
            devStateObj.screen_down = isBitSet(devState[0], 3)
            devStateObj.f_carkit = isBitSet(devState[0], 4)
            // Each call replaces the whole device state in the shared session.
            session.sessionDevState = devStateObj
        } else {
            // Empty input only logs a warning, so the session keeps its earlier device state.
            val tag = "PTC.BREENOSVC." + ServiceContainer.logger.tag()
            ServiceSmartNetworking.warning(tag, "devState empty")
        }
    }
}
