/*
 * CodedException with code 6 and the caller's message.
 */
package error.codes

class
ProtocolException(
        message: String
) : CodedException(6,message)
