/*
 * Carries one GATT server event: its type, an integer argument and a payload.
 */
package gattserver

data class GattMessageData(val msgType: GattMessageType, val arg: Int, val data: Any?)
