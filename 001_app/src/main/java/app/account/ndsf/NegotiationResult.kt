/*
 * Pairs an error number with optional data; toString prints the bytes' contents.
 */
package app.account.ndsf

data class NegotiationResult(
    val errorNum: Int,
    val data: ByteArray?,
) {
    override fun toString(): String =
        "ResultWrapper(errorNum=$errorNum, msg=${data.contentToString()})"
}
