package bytes

/** The arrays one after another in a single array. */
fun List<ByteArray>.joinBytes(): ByteArray {
    val out = ByteArray(sumOf { it.size })
    var offset = 0
    for (part in this) {
        System.arraycopy(part, 0, out, offset, part.size)
        offset += part.size
    }
    return out
}
