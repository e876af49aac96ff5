package app.discovery.result

import app.hex.maskSerial

class BleLostResult(
    tag: String,
    deviceName: String,
    connMetadata: ConnMetadata,
    deviceStatus: DeviceStatusMessage,
) : DiscoveredResult(tag, deviceName, connMetadata, deviceStatus) {
    /**
     * Only the tag goes through maskSerial. The device name is printed as given.
     */
    override fun describe(): String {
        return "BleLostResult={" +
                "tag=${tag.maskSerial()}" +
                ", deviceName=${deviceName}" +
                "}"
    }
}
