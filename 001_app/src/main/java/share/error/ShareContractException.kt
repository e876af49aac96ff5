/*
 * Maps a contract error type to a fixed code and text, or takes both directly.
 */
package share.error

/**
 * 分享的合约错误
 */
class ShareContractException : ShareBaseException {
    /**
     * @param type 错误类型
     */
    constructor(type: Int) : super(
        when (type) {
            // Type 2 gives code 1008. Any type outside 1 to 4 gives 3001 with the
            // permission-reject text.
            2 -> 1008
            4 -> 1009
            3 -> 1001
            1 -> 1012
            else -> 3001
        },
        when (type) {
            2 -> "Slide up in same time !"
            4 -> "the receiver is cancel during transmission process"
            3 -> "share contract time out！"
            1 -> "no task valid, share expired"
            else -> "solleto permission user reject"
        }
    )

    constructor(code: Int, message: String) : super(code, message)
}
