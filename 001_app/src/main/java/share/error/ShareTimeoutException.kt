package share.error

/**
 * 自定义 超时异常。
 */
class ShareTimeoutException : ShareBaseException {
    /**
     * @param type 超时类型
     */
    constructor(type: Int) : super(
        when (type) {
            // Types outside 1 to 4 give code 2002 with the solleto init timeout text.
            2 -> 1002
            3 -> 1004
            4 -> 1014
            1 -> 1020
            else -> 2002
        }, when (type) {
            2 -> "share receiver timeout exception！"
            3 -> "share sender cancel exception！"
            4 -> "acme wait ios shared data timeout"
            1 -> "app's shared data is empty!"
            else -> "init solleto time out!"
        }
    )

    /**
     * Takes code and message as given, with no type mapping.
     */
    constructor(code: Int, message: String) : super(code, message)

}
