package datatrans.channel

/**
 * As a data class, equality compares buffer by reference, not content.
 */
data class HelloMessageCache(val buffer: ByteArray, val offSet: Int, val len: Int)
