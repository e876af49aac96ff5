/*
 * Maps an operation error type to its code and text. For example, type 4 gives 2006, and types
 * outside 1 to 4 give 2005.
 */
package share.error

/**
 * 分享的操作时间异常错误
 *
 * @param type 错误类型
 */
class ShareOperationException(type: Int) : ShareBaseException(
    when (type) {
        2 -> 1011
        3 -> 1010
        1 -> 1017
        4 -> 2006
        else -> 2005
    },
    when (type) {
        2 -> "share reject error"
        3 -> "share sender force cancel exception！"
        1 -> "share app encode time out！"
        4 -> "transfer wait peer error!"
        else -> "no default thumbnail"
    }
)
