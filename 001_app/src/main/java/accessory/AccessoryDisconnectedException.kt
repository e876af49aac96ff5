/*
 * Exception carrying a fixed message for a disconnected or invalid accessory.
 */
package accessory

class AccessoryDisconnectedException : Exception("accessory disconnect or invalid")
