package app.blr

import app.psm.BtConnectParams
import gatt.GattServiceInfo
import org.json.JSONArray
import org.json.JSONObject

/**
 * GATT channel parameters: the service with its characteristics and descriptors. The text form is
 * the one CommonHelper.parseBtParam reads: {serviceUuid: [{characteristicUuid: descriptorUuid or null}]}.
 */
class GattConnectionParam : BtConnectParams() {
    var serviceInfo: GattServiceInfo? = null

    override fun configure(channelType: Int, uuidType: Int) {
        mChannelType = channelType
        this.uuidType = uuidType
    }

    override fun getValueText(): String {
        val service = serviceInfo ?: return ""
        val array = JSONArray()
        for (characteristic in service.characteristics) {
            if (characteristic.descriptors.isEmpty()) {
                array.put(JSONObject().put(characteristic.uuid, JSONObject.NULL))
            }
            for (descriptor in characteristic.descriptors) {
                array.put(JSONObject().put(characteristic.uuid, descriptor.uuid))
            }
        }
        return JSONObject().put(service.uuid, array).toString()
    }
}
