package device.info

/** A source of this device's request headers, handed to the header builders (ConnUtils by default). */
interface DeviceInfoProvider
