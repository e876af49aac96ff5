package app.packet

/**
 * The values a parsed packet takes where it carries none: empty is the role intent of a packet
 * that names no role.
 */
class PacketDefaults(val empty: Int = 0)
