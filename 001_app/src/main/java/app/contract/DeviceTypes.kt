/*
 * Maps numeric major codes to DeviceType2 and holds the local device type, which
 * LocalDeviceTypeLoader loads once on first use.
 */
package app.contract

import app.logging.ServiceLogger.d as writeLog

object DeviceTypes {
private val localDeviceType = lazy(LocalDeviceTypeLoader)

fun getLocalDeviceType(): DeviceType2 = localDeviceType.value

fun fromMajor(major: Int): DeviceType2 = when (major) {
    -82 -> DeviceType2.UNSPECIFIED
    0 -> DeviceType2.ALL
    1 -> DeviceType2.SMART_WATCH
    3 -> DeviceType2.TWS_HEADPHONES
    4 -> DeviceType2.NECK_MOUNTED_HEADPHONES
    6 -> DeviceType2.PC
    5 -> DeviceType2.TV
    13 -> DeviceType2.IPHONE
    10 -> DeviceType2.PAD
    14 -> DeviceType2.APPLE_WATCH
    11 -> DeviceType2.MACBOOK
    12 -> DeviceType2.IMAC
    8 -> DeviceType2.PHONE
    7 -> DeviceType2.BRACELET
    else -> DeviceType2.UNSPECIFIED.also {
        writeLog("DeviceType", "Unknown major=$major")
    }
}
}
