/*
 * Maps a transfer error type to a code and, unless a message is passed, to a matching default
 * text.
 */
package share.error

/**
 * @param type 传输错误类型
 * @param message optional 自定义错误信息，默认根据 [type] 定义。
 */
class ShareTransferException(
    type: Int,
    message: String = when (type) {
        1 -> "send file error!"
        2 -> "share receiver reject exception！"
        3 -> "share sender cancel by time out！"
        4 -> "wait app shared data timeout"
        5 -> "share ui conflict"
        else -> "connection lost exception！"
    }
) : ShareBaseException(
    when (type) {
        // Type 5 yields 4001. Any type outside 1 to 5 yields 201 with the connection-lost text.
        1 -> 2003
        2 -> 1005
        3 -> 1016
        4 -> 1015
        5 -> 4001
        else -> 201
    },
    message
)
