package share.error

/**
 * 分享的数据异常错误
 *
 * @param type 错误类型
 * @param message optional 自定义错误信息，默认根据 [type] 定义。
 */
class ShareDataException(
    type: Int,
    message: String = when (type) {
        /**
         * A custom message replaces only the text; the error code below is always chosen from type
         * alone.
         */
        2 -> "ios role invalid"
        3 -> "share discovery sdk invoke time out！"
        1 -> "thumbnail parse error！"
        4 -> "transfer error!"
        else -> "peer and local both have no share data !"
    }
) : ShareBaseException(
    when (type) {
        // Any type outside 1 to 4 maps to code 2001.
        2 -> 1013
        3 -> 202
        1 -> 2004
        4 -> 1007
        else -> 2001
    },
    message
) {
    /**
     * The form the callers use: [type] second, and a null [message] takes the default text for
     * that type. The leading flags carry nothing the exception keeps.
     */
    constructor(flags: Int, type: Int, message: String?) : this(type, message ?: ShareDataException(type).message)
}
