package util

/**
 * Address and process-output helpers of the LAN checks: an IPv4 address as its 32 bits, and the
 * text a finished process (a ping) wrote.
 */
object NetUtils {

    /**
     * The bits of a dotted IPv4 address, most significant first; an address that is not four
     * numbers of 0..255 gives an empty array.
     */
    fun ipToBitArray(ip: String): IntArray {
        val parts = ip.trim().split(".")
        if (parts.size != 4) {
            return IntArray(0)
        }
        val bits = IntArray(32)
        for ((index, part) in parts.withIndex()) {
            val value = part.toIntOrNull() ?: return IntArray(0)
            if (value !in 0..255) {
                return IntArray(0)
            }
            for (bit in 0 until 8) {
                bits[index * 8 + bit] = (value shr (7 - bit)) and 1
            }
        }
        return bits
    }

    /** Everything the process wrote to its standard output, lines joined by '\n'. */
    fun readInputStream(process: Process): String =
        process.inputStream.bufferedReader().use { it.readLines().joinToString("\n") }

    /** Everything the process wrote to its error output, lines joined by '\n'. */
    fun readErrorStream(process: Process): String =
        process.errorStream.bufferedReader().use { it.readLines().joinToString("\n") }
}
