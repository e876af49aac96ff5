/*
 * Adds one manufacturer-data entry to an advertise-data builder. It passes the session listener's
 * version and its buildPayload bytes to addManufacturerData, after logging the payload as hex.
 */
package app.ble2

import app.log5.DiscLog
import ble.advertise.AdvertiseSession
import com.oplus.peldato.bluetooth.le.AdvertiseDataSpec
import encoding.ByteCodec

/**
 * 定义广播包内的ManufacturerSpecificData
 **/
class ManufacturerDataWriter(val request: AdvertiseSession) : Function1<AdvertiseDataSpec.AdvertiseDataBuilderBase, Unit> {
    override fun invoke(builder: AdvertiseDataSpec.AdvertiseDataBuilderBase) {
        val version = request.listener.version
        val payload = request.listener.buildPayload()
        val text = ByteCodec.encodeHex(payload)
        DiscLog.logWarningWithTag("BleAdvertiserAdapter", "ManufactureSpecificData=$text")
        builder.addManufacturerData(version, payload)
    }
}
