package share.error

/**
 * 其他异常
 *
 * @param code 错误码
 * @param message 错误信息
 */
class ShareErrorException(code: Int, message: String) : ShareBaseException(code, message)
