/*
 * Pairs a random code's bytes with a flag marking start.
 */
package share.ios

data class IosShareOption(
    val randomCode: ByteArray,
    val isStart: Boolean
)
