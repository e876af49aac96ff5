/*
 * Callback contract that DbsDataReceiver uses to pass on decoded DBS messages, connected and
 * disconnected device lists, and error codes.
 */
package dbs

import com.oplus.peldato.datatrans.dbs.DbsMessage

/** 定义数据接收者 */
interface DbsDataListener {

    fun onMessage(deviceID: String, dbsMsg: DbsMessage)

    /**
     * 与设备断开连接
     *
     * @param deviceIDs 断开连接的设备标识号
     */
    fun onDevicesDisconnected(deviceIDs: ArrayList<String>)

    fun onDevicesConnected(deviceIDs: ArrayList<String>)

    fun onError(deviceID: String, errCode: Int)
}
