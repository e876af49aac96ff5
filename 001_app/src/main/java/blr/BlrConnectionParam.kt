/*
 * Bluetooth connection parameters that expose the inherited role as realType. On init, only the
 * channel type is stored, and the uuid type is just logged.
 */
package blr

import app.psm.BtConnectParams
import datatrans.logging.DatatransLog

class BlrConnectionParam : BtConnectParams() {
    /** The listen's role, as L2capServerListener reports a listen (the params' role). */
    var realType: Int
        get() = role
        set(value) {
            role = value
        }

    override fun initParams(channelType: Int, uuidType: Int) {
        mChannelType = channelType
        DatatransLog.debugWithTag("BlrConnectionParam", "init: channel type: $channelType, uuid type: $uuidType")
    }

    override fun paramsToString(): String {
        DatatransLog.debugWithTag("BlrConnectionParam", "params2String: ")
        return ""
    }
}
