/*
 * Single-method contract: a filter inspects the disconnecting client and returns success or
 * failure.
 */
package app.accessory.filter

/**
 * 连接断开时通知配件的过滤条件
 */
fun interface AccessoryDisFilter {
    fun filter(param: AccessoryDisFilterParam): Result<Unit>
}
