/*
 * Callback contract delivering an event code, a result code and the accessory's info.
 */
package app.connection.event

import app.accessory.AccessoryInfo

internal interface ConnectionEventListener {
    fun onConnectionEvent(eventCode: Int, resultCode: Int, info: AccessoryInfo)
}
