package error.codes

/**
 * 超时异常
 */
class TimeoutException2(message: String) : CodedException(8, message)
