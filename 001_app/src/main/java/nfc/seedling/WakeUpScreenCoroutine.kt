/*
 * Turns the screen on with a wake lock only when the device state checker allows it and the screen
 * is off.
 */
package nfc.seedling

import interconnect.share.DeviceStateChecker

fun wakeUpScreen() {
    if (DeviceStateChecker.isStateEnabled() && !isScreenOn2()) {
        acquireWakeLock()
    }
}
