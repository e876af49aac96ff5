/*
 * Base exception that carries an Int code beside the message. The secondary constructor takes the
 * message first and reorders the arguments for the primary one.
 */
package error.codes

/**
 * 总的异常基类
 *
 */
open
class CodedException(
        /**
         * 响应码
         */
        @JvmField val code: Int = 0,
        /**
         * 异常信息
         */
        message: String? = ""
) : Exception(message) { constructor(message: String?, code: Int) : this(code, message) }
