/*
 * Holds the channel names that TorriMexDisFilter rejects with a failure result.
 */
package app.accessory.filter

/**
 * 连接断开时通知配件的过滤白名单
 */
object DisconnectWhitelist {
    val whitelist = listOf("tap_share")
}
