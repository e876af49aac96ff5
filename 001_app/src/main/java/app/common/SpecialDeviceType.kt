package app.common

import app.contract.DeviceType2

/**
 * The device types that pairing treats apart from the others: Apple's (as PairDevice.isAppleDevice
 * and UKey2Handler single them out). FenbeDexGenerator keeps its shared key on the request for all
 * other types.
 */
fun isSpecialDeviceType(deviceType: DeviceType2): Boolean =
    deviceType == DeviceType2.IPHONE || deviceType == DeviceType2.APPLE_WATCH
