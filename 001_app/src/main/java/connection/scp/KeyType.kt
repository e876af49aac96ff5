package connection.scp

/**
 * Key exchange that secures an SCP session, carried as code in the sync message's keyType field.
 * BOTH means the side accepts either; the handshake then takes the other side's type.
 */
enum class KeyType(val code: Int) {
    EMPTY(0),
    UKEY2(1),
    FENBEDEX(2),
    BOTH(3);

    val value: Int
        get() = code

    companion object {
        val all: List<KeyType> = values().toList()
    }
}
