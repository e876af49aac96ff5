package app.contract

/** The name the discovery options and the seeker's pairing request give the device type. */
typealias DeviceSpecMessage = DeviceType2
