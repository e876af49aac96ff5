package connection.raw

/**
 * Service type of an SCP connection, carried as code in a packet header's type field. A version 1
 * header gives type 0 as mtype 0x01 and type 1 as mtype 0x02; other codes are UNKNOWN.
 */
enum class ConnectType2(val code: Byte) {
    SYSTEM_SERVICE(0),
    APP_SERVICE(1),
    UNKNOWN(-1);

    companion object {
        fun fromCode(code: Int): ConnectType2 = values().firstOrNull { it.code.toInt() == code } ?: UNKNOWN
    }
}
