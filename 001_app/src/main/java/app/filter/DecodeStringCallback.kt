/*
 * Decodes the bytes as UTF-8 and stores the text as the FilterInfo's address.
 */
package app.filter

class DecodeStringCallback(
    private val target: FilterInfo
) : (ByteArray) -> Unit {
    override fun invoke(t: ByteArray) {
        target.address = t.toString(Charsets.UTF_8)
    }
}
