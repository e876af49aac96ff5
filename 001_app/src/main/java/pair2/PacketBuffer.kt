/*
 * Mutable buffer and completion flag. PacketBase starts each one with an empty array and false.
 */
package pair2

class PacketBuffer(var buffer: ByteArray, var complete :Boolean)
