/*
 * Holds a byte buffer together with an offset and a length into it.
 */
package datatrans.channel

data class HelloMessageCache(@JvmField val buffer: ByteArray, @JvmField val offSet: Int, @JvmField val len: Int)
