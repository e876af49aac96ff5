/*
 * Passes any code and message from the caller straight to CodedException.
 */
package error.codes

/**
 * 嵌入内部问题的异常
 */
class
GenericCodedException(
        code: Int,
        message: String?
) : CodedException(code, message)
