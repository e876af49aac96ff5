/*
 * Base for share errors, carrying a numeric errorCode beside the message.
 */
package share.error

abstract class ShareBaseException(
    val errorCode: Int = 0,
    override val message: String = ""
) : Exception(message)
